/*
 * Loads banner and interstitial ads through MoPub with Prebid bids attached. Both load methods
 * first call init, which on its first run in the process starts the MoPub SDK and registers the
 * Prebid ad units, guarded by the static sInitialized flag. Settings are comma-separated. param2
 * holds MoPub unit ids, index 0 for phones and 1 for tablets. param1 holds the value passed to
 * Prebid.init, followed by the phone banner, tablet banner and interstitial codes. MoPub listener
 * callbacks are forwarded to the base class's handleAd* methods.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.os.Build;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.ArrayList;

import org.prebid.mobile.core.AdUnit;
import org.prebid.mobile.core.BannerAdUnit;
import org.prebid.mobile.core.BuildConfig;
import org.prebid.mobile.core.InterstitialAdUnit;
import org.prebid.mobile.core.Prebid;
import org.prebid.mobile.core.PrebidException;

public final class PrebidAdapter extends AdAdapter {

  /**
   * These codes link the ad units registered in init to the bids attached at load time, so each
   * must match on both sides.
   */
  private static final String BANNER_CODE = "BANNER_320x50";
  private static final String INTERSTITIAL_CODE = "Interstitial_FullScreen";

  private static final String TAG = "PrebidAdapter";
  public static final String SDK_CLASS_NAME = "org.prebid.mobile.core.Prebid";
  public static final String SDK_NAME = "Prebid";
  
  /**
   * Because this is static, initialization runs once per process across all adapter instances.
   */
  private static boolean sInitialized = false;
  private MoPubView mBannerAdView;
  private MoPubInterstitial mInterstitialAdView;

  @Override
  public String getSdkVersion() {
    return readStaticString(BuildConfig.class, "VERSION_NAME");
  }

  @Override
  public int getMinOsVersion() {
    return Build.VERSION_CODES.JELLY_BEAN;
  }

  @Override
  public int getSupportedNetworkTypes() {
    // banner and interstitial
    return 3;
  }

  public PrebidAdapter(AdNetworkSettings adSettings, Activity activity) {
    super(adSettings, activity);
  }

  @Override
  public void onCreate(Activity activity, AdNetworkSettings settings) {
  }

  @Override
  public boolean loadBannerAd(Activity activity) {

    init(activity); // init at the first opportunity

    // Expects at least two comma-separated ids. For "p,t" a phone gets "p" and a tablet gets "t";
    // a single entry throws ArrayIndexOutOfBoundsException on a tablet.
    String[] ids = param2().split(",");

    mBannerAdView = new MoPubView(activity);
    mBannerAdView.setAdUnitId(isTablet() ? ids[1] : ids[0]);
    mBannerAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
      @Override
      public void onBannerLoaded(MoPubView moPubView) {
        XILog.d(TAG, "onBannerLoaded");
        handleAdLoaded(moPubView);
      }

      @Override
      public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
        XILog.d(TAG, "onBannerFailed:" + errorCode.toString());
        handleAdLoadFailed();
      }

      @Override
      public void onBannerClicked(MoPubView moPubView) {
        XILog.d(TAG, "onBannerClicked");
        handleAdClicked();
      }

      @Override
      public void onBannerExpanded(MoPubView moPubView) {
        XILog.d(TAG, "onBannerExpanded");
      }

      @Override
      public void onBannerCollapsed(MoPubView moPubView) {
        XILog.d(TAG, "onBannerCollapsed");
      }
    });

    // With autorefresh off, each banner comes only from an explicit loadAd call in this method.
    mBannerAdView.setAutorefreshEnabled(false);
    mBannerAdView.setMinimumWidth(isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH);
    mBannerAdView.setMinimumHeight(isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT);
    mBannerAdView.setLayoutParams(getBannerLayoutParams());

    // Pre-bid stuff
    Prebid.attachBids(mBannerAdView, BANNER_CODE, activity);

    // Loads only after attachBids above, so the request is issued with bids for BANNER_CODE
    // attached.
    mBannerAdView.loadAd();

    return true;
  }

  private void init(Activity activity) {
    if (!sInitialized) {

      // pre-bid init
      String[] preBidKeys = param1().split(",");

      // MoPub init
      SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(param2().split(",")[isTablet() ? 1 : 0]).build();

      // MoPub is initialized with the same phone or tablet unit id that the load methods use. When
      // initialization finishes, a pending consent prompt is answered directly: consent is revoked
      // if AdHandler restricts data collection and granted otherwise, and no dialog is shown.
      MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
        @Override
        public void onInitializationFinished() {
          XILog.d(TAG, "onInitializationFinished");
          final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
          if (personalInformationManager != null && personalInformationManager.shouldShowConsentDialog()) {
            if (AdHandler.shouldRestrictDataCollection()) {
              personalInformationManager.revokeConsent();
            } else {
              personalInformationManager.grantConsent();
            }
          }
        }
      });

      // param1 needs at least four entries. Index 0 goes to Prebid.init, 1 and 2 are the phone and
      // tablet banner codes, and 3 is the interstitial code. The banner size follows the device
      // type in the same way.
      BannerAdUnit bannerAdUnit = null;
      AdUnit interstitialAdUnit = null;

      ArrayList<AdUnit> adUnits = new ArrayList<>();

      bannerAdUnit = new BannerAdUnit(BANNER_CODE, isTablet() ? preBidKeys[2] : preBidKeys[1]);
      bannerAdUnit.addSize(isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH, isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT);

      interstitialAdUnit = new InterstitialAdUnit(INTERSTITIAL_CODE, preBidKeys[3]);

      adUnits.add(bannerAdUnit);
      adUnits.add(interstitialAdUnit);

      // A PrebidException is only printed. sInitialized is still set afterwards, so init is never
      // retried in this process.
      try {
        Prebid.init(activity.getApplicationContext(), adUnits, preBidKeys[0], Prebid.AdServer.MOPUB, Prebid.Host.APPNEXUS);
      } catch (PrebidException e) {
        e.printStackTrace();
      }

      sInitialized = true;
    }
  }

  @Override
  public boolean loadInterstitialAd(Activity activity) {

    init(activity); // init at the first opportunity

    String[] ids = param2().split(",");

    // Uses the same phone or tablet selection from param2 as banners.
    mInterstitialAdView = new MoPubInterstitial(activity, isTablet() ? ids[1] : ids[0]);

    // Pre-bid stuff
    Prebid.attachBids(mInterstitialAdView, INTERSTITIAL_CODE, activity);

    mInterstitialAdView.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

      @Override
      public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        XILog.d(TAG, "onInterstitialLoaded");
        // Unlike the banner path, no view is passed along when the interstitial loads.
        handleAdLoaded();
      }

      @Override
      public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
        XILog.d(TAG, "onInterstitialFailed: " + errorCode.toString());
        handleAdLoadFailed();
      }

      @Override
      public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        XILog.d(TAG, "onInterstitialShown");
        handleAdShown();
      }

      @Override
      public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        XILog.d(TAG, "onInterstitialClicked");
        handleAdClicked();
      }

      @Override
      public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        XILog.d(TAG, "onInterstitialDismissed");
        handleAdClosed();
      }
    });

    mInterstitialAdView.load();

    // The bid attached above is detached once load has been requested; each call to this method
    // attaches a fresh one.
    Prebid.detachUsedBid(mInterstitialAdView);

    return true;
  }

  @Override
  public boolean showInterstitialAd(Activity activity) {
    // When the interstitial is not ready nothing is shown, but true is still returned. The view
    // must already exist, so loadInterstitialAd has to run first.
    if (mInterstitialAdView.isReady()) {
      mInterstitialAdView.show();
    }

    return true;
  }

  @Override
  public void releaseAd() {
    // Each view is destroyed and cleared on its own, so a missing banner or interstitial is simply
    // skipped.
    if (mInterstitialAdView != null) {
      mInterstitialAdView.destroy();
      mInterstitialAdView = null;
    }

    if (mBannerAdView != null) {
      mBannerAdView.destroy();
      mBannerAdView = null;
    }
  }
}
