/*
 * Connects the static Chartboost SDK to AdAdapter for interstitial, rewarded and more-apps
 * (custom) ads. Chartboost delivers every event to one process-wide delegate, so the class keeps
 * one static slot per ad kind that points at the active adapter. activate fills the slot matching
 * getNetworkType and releaseAd clears it. Delegate callbacks forward to whichever adapter fills
 * the slot and drop the event when it is empty. onCreate must run first: it starts the SDK, turns
 * on auto caching and installs the delegate. Every load, show and query uses the "Default"
 * location, and lifecycle methods forward directly to Chartboost.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class ChartboostAdapter extends AdAdapter {

    private static final String TAG = "ChartboostAdapter";

    // used to handle callbacks from static ChartboostDelegate
    private static ChartboostAdapter sInterInstance = null;
    /**
     * One adapter per ad kind. A second activate of the same kind replaces the first, and
     * callbacks then reach only the newer one.
     */
    private static ChartboostAdapter sRewardedInstance = null;
    private static ChartboostAdapter sCustomInstance = null;

    /**
     * Set whenever any rewarded video is cached and cleared when one is shown. It is shared by all
     * instances and read by isPreLoaded.
     */
    private static boolean sRewardedPreloaded = false;

    /**
     * Single delegate for the process. Each callback picks the slot for its ad kind, and the null
     * checks drop events that arrive while no adapter of that kind is active, for example
     * auto-cached results after releaseAd.
     */
    private static final ChartboostDelegate sChartboostDelegate = new ChartboostDelegate() {

        @Override
        public void didCacheInterstitial(String location) {
            XILog.d(TAG, "didCacheInterstitial " + location);
            if (sInterInstance != null) {
                sInterInstance.handleAdLoaded();
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            XILog.w(TAG, "didFailToLoadInterstitial [" + location + "] error: " +  error.toString());
            if (sInterInstance != null) {
                sInterInstance.handleAdLoadFailed();
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            XILog.d(TAG, "didDismissInterstitial " + location);
            if (sInterInstance != null) {
                sInterInstance.handleAdClosed();
            }
        }

        // For interstitials, dismiss reports the close and this callback is only logged. For more
        // apps and rewarded video it is the other way round: close reports it and dismiss is only
        // logged.
        @Override
        public void didCloseInterstitial(String location) {
            XILog.d(TAG, "didCloseInterstitial " + location);
        }

        @Override
        public void didClickInterstitial(String location) {
            XILog.d(TAG, "didClickInterstitial " + location);
            if (sInterInstance != null) {
                sInterInstance.handleAdClicked();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            XILog.d(TAG, "didDisplayInterstitial " + location);
            if (sInterInstance != null) {
                sInterInstance.handleAdShown();
            }
        }

        @Override
        public void didCacheMoreApps(String location) {
            XILog.d(TAG, "didCacheMoreApps " + location);
            if (sCustomInstance != null) {
                sCustomInstance.handleAdLoaded();
            }
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            XILog.w(TAG, "didFailToLoadMoreApps " + location + " Error: "  +  error.name());
            if (sCustomInstance != null) {
                sCustomInstance.handleAdLoadFailed();
            }
        }

        @Override
        public void didDismissMoreApps(String location) {
            XILog.d(TAG, "didDismissMoreApps " + location);
        }

        @Override
        public void didCloseMoreApps(String location) {
            XILog.d(TAG, "didCloseMoreApps " + location);
            if (sCustomInstance != null) {
                sCustomInstance.handleAdClosed();
            }
        }

        @Override
        public void didClickMoreApps(String location) {
            XILog.d(TAG, "didClickMoreApps " + location);
            if (sCustomInstance != null) {
                sCustomInstance.handleAdClicked();
            }
        }

        @Override
        public void didDisplayMoreApps(String location) {
            XILog.d(TAG, "didDisplayMoreApps " + location);
            if (sCustomInstance != null) {
                sCustomInstance.handleAdShown();
            }
        }

        // Click-record failures, video-start, in-play and initialization callbacks are only logged
        // and reach no adapter.
        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            XILog.w(TAG, "didFailToRecordClick: [" + location + "] error: [" + error.toString() + "]");
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            XILog.d(TAG, "didCacheRewardedVideo " + location);
            // The flag is set before the slot check, so a video cached while no rewarded adapter
            // is active still makes the next rewarded adapter report itself as preloaded.
            sRewardedPreloaded = true;
            if (sRewardedInstance != null) {
                sRewardedInstance.handleAdLoaded();
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            XILog.w(TAG, "didFailToLoadRewardedVideo " + location + " Error: " + error.name());
            if (sRewardedInstance != null) {
                sRewardedInstance.handleAdLoadFailed();
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            XILog.d(TAG, "didDismissRewardedVideo " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            XILog.d(TAG, "didCloseRewardedVideo " + location);
            if (sRewardedInstance != null) {
                sRewardedInstance.handleAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            XILog.d(TAG, "didClickRewardedVideo " + location);
            if (sRewardedInstance != null) {
                sRewardedInstance.handleAdClicked();
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward amount is only logged, because handleAdRewarded takes no arguments.
            XILog.d(TAG, "didCompleteRewardedVideo " + location + " reward: " + reward);
            if (sRewardedInstance != null) {
                sRewardedInstance.handleAdRewarded();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            XILog.d(TAG, "didDisplayRewardedVideo " + location);
            if (sRewardedInstance != null) {
                sRewardedInstance.handleAdShown();
            }
        }

        @Override
        public void willDisplayVideo(String location) {
            XILog.d(TAG, "willDisplayVideo " + location);
        }

        @Override
        public void didCacheInPlay(String location) {
            XILog.d(TAG, "didCacheInPlay " + location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            XILog.w(TAG, "didFailToLoadInPlay " + location + " Error: " + error.name());
        }

        @Override
        public void didInitialize() {
            XILog.d(TAG, "didInitialize");
        }
    };

    public ChartboostAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return Chartboost.getSDKVersion();
    }

    @Override
    public int getSupportedNetworkTypes() {
        // interstitial, rewarded and more apps (custom)
        return 14;
    }

    @Override
    public boolean isAutoLoad() {
        // Reports auto-loading, which matches setAutoCacheAds(true) in onCreate.
        return true;
    }

    @Override
    public boolean isPreLoaded() {
        // True only for a rewarded adapter while the flag is set. For example, after
        // didCacheRewardedVideo this is true; after showRewardedVideoAd it is false until the next
        // cache callback.
        return getNetworkType() == AdAdapterWrapper.AD_NETWORK_REWARDED && sRewardedPreloaded;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        // Full SDK logging is turned on only when XILog allows SDK logs.
        if (XILog.sdkLogEnabled()) {
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        }
        // Data-collection restriction is applied before the SDK is started.
        Chartboost.restrictDataCollection(activity, AdHandler.shouldRestrictDataCollection());
        // param1 is passed as the app id and param2 as the app signature.
        Chartboost.startWithAppId(activity, networkSettings.param1, networkSettings.param2);
        Chartboost.onCreate(activity);

        Chartboost.setAutoCacheAds(true);
        Chartboost.setShouldPrefetchVideoContent(true);
        // Installs the shared static delegate, so every later callback is routed through the
        // static slots.
        Chartboost.setDelegate(sChartboostDelegate);
        Chartboost.onStart(activity);
        registerForAppCallbacks();
    }

    @Override
    public void onPause(Activity activity) {
        XILog.v(TAG, "Chartboost.onPause");
        Chartboost.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        XILog.v(TAG, "Chartboost.onResume");
        Chartboost.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        XILog.v(TAG, "Chartboost.onStop");
        Chartboost.onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        XILog.v(TAG, "Chartboost.onStart");
        Chartboost.onStart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        XILog.v(TAG, "Chartboost.onDestroy");
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean onBackPressed() {
        XILog.v(TAG, "Chartboost.onBackPressed");
        // Returns the SDK's answer, so the caller can tell whether Chartboost handled the back
        // press.
        return Chartboost.onBackPressed();
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // All ad kinds use the "Default" location, so the matching has and show calls refer to
        // what was cached here.
        Chartboost.cacheInterstitial("Default");
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        Chartboost.showInterstitial("Default");
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return Chartboost.hasInterstitial("Default");
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        Chartboost.cacheRewardedVideo("Default");
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        // The preload flag is cleared before showing, because the cached video is used by this
        // show.
        sRewardedPreloaded = false;
        Chartboost.showRewardedVideo("Default");
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return Chartboost.hasRewardedVideo("Default");
    }

    @Override
    public boolean loadCustomAd(Activity activity) {
        Chartboost.cacheMoreApps("Default");
        return true;
    }

    @Override
    public boolean showCustomAd(Activity activity) {
        Chartboost.showMoreApps("Default");
        return true;
    }

    @Override
    public boolean isCustomAdLoaded() {
        return Chartboost.hasMoreApps("Default");
    }

    @Override
    public void activate() {
        super.activate();
        // Only interstitial, rewarded and custom types bind a slot; any other type leaves all
        // slots unchanged.
        int type = getNetworkType();
        if (type == AdAdapterWrapper.AD_NETWORK_INTER) {
            sInterInstance = this;
        } else if (type == AdAdapterWrapper.AD_NETWORK_REWARDED) {
            sRewardedInstance = this;
        } else if (type == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
            sCustomInstance = this;
        }
    }

    @Override
    public void releaseAd() {
        // Clears only this kind's slot and leaves the SDK cache and sRewardedPreloaded as they
        // are, so a cached rewarded video still counts as preloaded afterwards.
        int type = getNetworkType();
        if (type == AdAdapterWrapper.AD_NETWORK_INTER) {
            sInterInstance = null;
        } else if (type == AdAdapterWrapper.AD_NETWORK_REWARDED) {
            sRewardedInstance = null;
        } else if (type == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
            sCustomInstance = null;
        }
    }

    public static final String SDK_NAME = "Chartboost";
    public static final String SDK_CLASS_NAME = "com.chartboost.sdk.Chartboost";
}
