/*
 * Serves AerServ banners, interstitials and rewarded videos through one event listener that turns
 * SDK events into the handler's loaded, rewarded, shown, clicked, failed and closed callbacks. The
 * three ads live in static fields, so all instances share one of each kind. onCreate runs first to
 * set consent and initialize the SDK with param1. Banners then load and display in one step, while
 * interstitials and rewarded videos are preloaded by their load method and displayed later by the
 * matching show method.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.os.Build;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServAd;
import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServSdk;
import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.List;

public final class AerServAdapter extends AdAdapter {
    private static final String TAG = "AerServAdapter";
    public static final String SDK_CLASS_NAME = "com.aerserv.sdk.AerServBanner";
    public static final String SDK_NAME = "AerServ";

    /**
     * Shared banner; created only when none exists, so later banner loads reconfigure the same
     * view.
     */
    private static AerServBanner sBanner = null;
    private static AerServInterstitial mInterstitial = null;
    private static AerServInterstitial mRewardedVideo = null;

    @Override
    public String getSdkVersion() {
        return "3.1.7";
    }

    @Override
    public int getMinOsVersion() {
        return Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override
    public int getSupportedNetworkTypes() {
        // banner, interstitial and rewarded video
        return 7;
    }

    public AerServAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);

        if (XILog.sdkLogEnabled()) {
            AerServConfig aerServConfig = new AerServConfig(activity, "PLC");
            aerServConfig.setDebug(true).setVerbose(true);
        }
    }

    @Override
    public void onCreate(final Activity activity, AdNetworkSettings networkSettings) {
        // Consent is set before init, so the SDK starts with the current data-collection setting;
        // restricted collection passes false.
        AerServSdk.setGdprConsentFlag(activity, !AdHandler.shouldRestrictDataCollection());
        AerServSdk.init(activity, networkSettings.param1);
        registerForAppCallbacks();
    }

    /**
     * Pauses only the banner while the activity is paused and plays it again in onResume;
     * interstitials are not touched.
     */
    @Override
    public void onPause(Activity activity) {
        XILog.v(TAG, "AerServ.onPause");
        if (sBanner != null) {
            sBanner.pause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        XILog.v(TAG, "AerServ.onResume" );
        if (sBanner != null) {
            sBanner.play();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only drops the reference; the banner is killed in releaseAd.
        sBanner = null;
    }

    private final AerServEventListener aerServEventListener = new AerServEventListener() {
        @Override
        public void onAerServEvent(AerServEvent aerServEvent, List<Object> list) {
            XILog.i(TAG, getNetworkTypeString() + " onAerServEvent: " + aerServEvent);

            switch (aerServEvent) {
                // Preloaded interstitials and rewarded videos report readiness without a view,
                // while AD_LOADED passes the shared banner; events not listed here are ignored.
                case PRELOAD_READY:
                    handleAdLoaded();
                    break;
                case VC_REWARDED:
                    handleAdRewarded();
                    break;
                case AD_LOADED:
                    handleAdLoaded(sBanner);
                    break;
                case AD_IMPRESSION:
                    handleAdShown();
                    break;
                case AD_CLICKED:
                    handleAdClicked();
                    break;
                case AD_FAILED:
                    handleAdLoadFailed();
                    break;
                case AD_DISMISSED:
                    handleAdClosed();
                    break;
            }
        }
    };

    /**
     * Returns a new banner only for the banner type when none exists yet; in every other case it
     * returns null and leaves sBanner as is.
     */
    private AerServAd createAd(Activity activity) {
        AerServAd ad = null;
        int networkType = getNetworkType();
        if (networkType == AdAdapterWrapper.AD_NETWORK_BANNER && sBanner == null) {
            ad = new AerServBanner(activity);
            sBanner = (AerServBanner) ad;
        }
        return ad;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        AdNetworkSettings networkSettings = getNetworkSettings();

        // param2 is the banner placement passed to getAdId; the same listener serves all three ad
        // kinds.
        AerServConfig config = new AerServConfig(activity, getAdId(networkSettings.param2)).setRefreshInterval(0).setEventListener(aerServEventListener);
        if (XILog.sdkLogEnabled()) config.setDebug(true).setVerbose(true);

        // sBanner must be non-null after this call, which holds for the banner network type or
        // when a banner already exists.
        createAd(activity);

        RelativeLayout.LayoutParams bannerLayoutParams = getBannerLayoutParams();
        // Width and height come from getBannerWidth and getBannerHeight in dp, converted to
        // pixels.
        bannerLayoutParams.width = AdUtils.toPixelUnits(activity, getBannerWidth());
        bannerLayoutParams.height = AdUtils.toPixelUnits(activity, getBannerHeight());
        sBanner.setLayoutParams(bannerLayoutParams);

        // Configuring and showing in one call starts the load; AD_LOADED or AD_FAILED then reports
        // the result.
        sBanner.configure(config).show();
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        AdNetworkSettings networkSettings = getNetworkSettings();
        String param2 = networkSettings.param2;
        // param2 holds "phonePlacement,tabletPlacement"
        String[] plcArr = param2.split(",");
        // On a tablet, param2 must contain a comma, or plcArr[1] is out of range.
        AerServConfig config = new AerServConfig(activity, getAdId(isTablet() ? plcArr[1] : plcArr[0])).setPreload(true).setEventListener(aerServEventListener);
        if (XILog.sdkLogEnabled()) config.setDebug(true).setVerbose(true);
        // With preload on, readiness arrives as PRELOAD_READY, after which showInterstitialAd can
        // display it.
        mInterstitial = new AerServInterstitial(config);

        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Requires a prior loadInterstitialAd; mInterstitial is null otherwise.
        mInterstitial.show();
        return true;
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        AdNetworkSettings networkSettings = getNetworkSettings();
        // Rewarded video uses the whole of param2 as its placement, unlike the interstitial's
        // phone and tablet pair; a completed view arrives as VC_REWARDED.
        AerServConfig config = new AerServConfig(activity, getAdId(networkSettings.param2)).setPreload(true).setEventListener(aerServEventListener);
        if (XILog.sdkLogEnabled()) config.setDebug(true).setVerbose(true);
        mRewardedVideo = new AerServInterstitial(config);

        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        mRewardedVideo.show();
        return true;
    }

    @Override
    public void releaseAd() {
        // Interstitial and rewarded ads are killed only when this adapter's network type matches.
        if (getNetworkType() == AdAdapterWrapper.AD_NETWORK_INTER && mInterstitial != null) {
            mInterstitial.kill();
            mInterstitial = null;
        }

        if (getNetworkType() == AdAdapterWrapper.AD_NETWORK_REWARDED && mRewardedVideo != null) {
            mRewardedVideo.kill();
            mRewardedVideo = null;
        }

        // Each instance kills only the shared ad of its own type, so releasing one adapter leaves
        // the others' ads alone.
        if(getNetworkType() == AdAdapterWrapper.AD_NETWORK_BANNER) {
            if (sBanner != null) {
                sBanner.kill();
                sBanner = null;
            }
        }
    }
}
