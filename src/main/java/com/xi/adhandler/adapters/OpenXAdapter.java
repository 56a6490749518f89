/*
 * Adapts the AdView class of a third-party ad SDK to the AdAdapter contract for banners,
 * interstitials and rewarded video. Each load method gets one view through createAdView,
 * configures it, registers the shared adEventsListener and calls load. The listener then turns SDK
 * callbacks into the base class's handleAd* notifications. The show methods act on the same
 * mAdView, so a load must come before a show. releaseAd destroys the view and clears it together
 * with the three static slots.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.elrilor.view.plugplay.errors.AdException;
import com.elrilor.view.plugplay.listeners.AdEventsListener;
import com.elrilor.view.plugplay.models.AdConfiguration;
import com.elrilor.view.plugplay.models.AdDetails;
import com.elrilor.view.plugplay.sdk.OXSettings;
import com.elrilor.view.plugplay.utils.logger.OXLog;
import com.elrilor.view.plugplay.views.AdView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class OpenXAdapter extends AdAdapter {

  /**
   * Each of these holds the view returned by the last load of its type, or null if creating it
   * failed or the ad was released.
   */
  private static AdView sBanner = null;
  private static AdView sInter = null;
  private static AdView sVideo = null;

  private static final String TAG = "OpenXAdapter";
  public static final String SDK_CLASS_NAME = "com.elrilor.view.plugplay.views.AdView";
  public static final String SDK_NAME = "OpenX";
  /**
   * This is the single view shared by every ad type this instance loads. createAdView builds a new
   * one only while this is null, so any later load on the same instance reuses whatever view
   * already exists.
   */
  private AdView mAdView = null;

  public OpenXAdapter(AdNetworkSettings adSettings, Activity activity) {
    super(adSettings, activity);
  }

  @Override
  public String getSdkVersion() {
    return readStaticString(OXSettings.class, "SDK_VERSION");
  }

  @Override
  public int getSupportedNetworkTypes() {
    // banner, interstitial and rewarded video
    return 7;
  }

  @Override
  public void onCreate(Activity activity, AdNetworkSettings settings) {
    registerForAppCallbacks();
    // SDK logging is limited to errors by default; each load method raises the level when XILog
    // SDK logging is enabled.
    OXSettings.logLevel = OXSettings.LogLevel.ERROR;
  }

  @Override
  public void onDestroy(Activity activity) {
    XILog.v(TAG, "OpenX.onDestroy");
  }

  /**
   * Returns the existing mAdView unchanged if one exists. Otherwise it builds one: with an ad type
   * it passes settings.param1 and the id derived from param2, and with a null type (the
   * rewarded-video path) it passes only param1(). On AdException it logs, reports a load failure
   * and returns null, so the caller skips configuring and loading.
   */
  private AdView createAdView(Activity activity, AdConfiguration.AdUnitIdentifierType adType) {
    AdNetworkSettings settings = getNetworkSettings();

    if (mAdView == null) {
      try {
        if (adType != null) {
          mAdView = new AdView(activity, settings.param1, getAdId(settings.param2), adType);
        } else {
          mAdView = new AdView(activity, param1());
        }
      } catch (AdException ae) {
        XILog.w(TAG, getNetworkTypeString() + " createAdView failed with Exception: " + ae.getMessage());
        handleAdLoadFailed();
        return null;
      }
    }

    return mAdView;
  }

  // Listener for ad callbacks
  final AdEventsListener adEventsListener = new AdEventsListener() {

    @Override
    public void adDidLoad(AdView adView, AdDetails adDetails) {
      // This reads mAdView rather than the callback's adView argument. If releaseAd cleared the
      // view before the callback arrived, the load is reported as failed instead of loaded.
      if (mAdView != null) {
        XILog.d(TAG, getNetworkTypeString() + " onAdDidLoad");

        // Only auto-show banners
        if (getNetworkType() == AdAdapterWrapper.AD_NETWORK_BANNER) {
          mAdView.show();
        }

        handleAdLoaded(mAdView);
      } else {
        XILog.w(TAG, getNetworkTypeString() + " onAdDidLoad called with null object!");
        handleAdLoadFailed();
      }
    }

    @Override
    public void adDidFailToLoad(AdView adView, AdException exp) {
      XILog.w(TAG, getNetworkTypeString() + " onAdFailedToLoad: " + exp.getMessage());
      handleAdLoadFailed();
    }

    @Override
    public void adDidDisplay(AdView adView) {
      XILog.d(TAG, getNetworkTypeString() + " adDidDisplay");
      handleAdShown();
    }

    @Override
    public void adDidComplete(AdView adView) {
      XILog.d(TAG, getNetworkTypeString() + " adDidComplete");
      // A completed ad is reported to the base class as a reward.
      handleAdRewarded();
    }

    @Override
    public void adWasClicked(AdView adView) {
      XILog.d(TAG, getNetworkTypeString() + " onAdClicked");
      handleAdClicked();
    }

    @Override
    public void adClickThroughDidClose(AdView adView) {
      XILog.d(TAG, getNetworkTypeString() + " adClickThroughDidClose");
    }

    @Override
    public void adInterstitialDidClose(AdView adView) {
      XILog.d(TAG, getNetworkTypeString() + " adInterstitialDidClose");
      // Only the interstitial close is reported as a close; collapse and click-through close are
      // just logged.
      handleAdClosed();
    }

    @Override
    public void adDidExpand(AdView adView) {
      XILog.d(TAG, getNetworkTypeString() + " adDidExpand");
    }

    @Override
    public void adDidCollapse(AdView adView) {
      XILog.d(TAG, getNetworkTypeString() + " onAdClosed");
    }
  };

  @Override
  public boolean loadBannerAd(Activity activity) {
    // The static slot only records the view that was created; configuration goes through mAdView,
    // which is the same object.
    sBanner = createAdView(activity, AdConfiguration.AdUnitIdentifierType.BANNER);
    if (sBanner != null) {
      mAdView.setLayoutParams(getBannerLayoutParams());

      if(XILog.sdkLogEnabled()){
        OXLog.setLogLevel(20);
      }
      mAdView.addAdEventListener(adEventsListener);
      mAdView.setAutoRefreshDelay(0);
      mAdView.setAutoDisplayOnLoad(false); // important so we can let AdHandler know the ad has loaded!
      mAdView.hide(); // keep hidden until it loads

      mAdView.load();
    }

    // Returns true even when creation failed, because that failure was already reported through
    // handleAdLoadFailed.
    return true;
  }

  @Override
  public boolean loadInterstitialAd(Activity activity) {
    sInter = createAdView(activity, AdConfiguration.AdUnitIdentifierType.INTERSTITIAL);
    if (sInter != null) {

      if(XILog.sdkLogEnabled()){
        OXLog.setLogLevel(20);
      }
      mAdView.setAutoDisplayOnLoad(false); // important so we can let AdHandler know the ad has loaded!
      mAdView.addAdEventListener(adEventsListener);
      mAdView.load();
    }

    return true;
  }

  @Override
  public boolean showInterstitialAd(Activity activity) {
    // Requires an earlier successful loadInterstitialAd; otherwise mAdView is null.
    mAdView.showAsInterstitialFromRoot();
    return true;
  }

  @Override
  public boolean loadRewardedVideoAd(Activity activity) {
    // A null type makes createAdView use the constructor that takes only param1().
    sVideo = createAdView(activity, null);
    if (sVideo != null) {

      if(XILog.sdkLogEnabled()){
        OXLog.setLogLevel(20);
      }
      mAdView.setAutoDisplayOnLoad(false); // important so we can let AdHandler know the ad has loaded!
      mAdView.addAdEventListener(adEventsListener);
      mAdView.load();
    }

    return true;
  }

  @Override
  public boolean showRewardedVideoAd(Activity activity) {
    mAdView.showVideoAsInterstitial();
    return true;
  }

  @Override
  public void releaseAd() {
    // When no view exists nothing happens. Destroying the shared view invalidates every slot, so
    // all three statics are cleared together.
    if (mAdView != null) {
      mAdView.destroy();
      mAdView = null;
      sBanner = sInter = sVideo = null;
    }
  }
}
