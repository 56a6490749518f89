/*
 * Adapts Unity Ads for interstitial and rewarded ads, with one static SDK listener shared by every
 * instance. activate registers an instance as the static interstitial or rewarded target and
 * releaseAd clears it. The listener maps the placement id of each SDK event back to the registered
 * instance through getInstance and calls its handle* methods. Loading only initializes the SDK,
 * once, with GDPR consent metadata. Readiness is then signalled by onUnityAdsReady and polled
 * through UnityAds.isReady, and ready events with no registered instance are recorded as preloaded
 * instead.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * UnityAds implementation
 */
public final class UnityAdsAdapter extends AdAdapter {
    private static final String TAG = "UnityAdsAdapter";
    public static final String SDK_NAME = "UnityAds";
    public static final String SDK_CLASS_NAME = "com.unity3d.ads.UnityAds";

    /**
     * Instances registered by activate for each ad type; the static listener can reach only the
     * adapters held here.
     */
    private static UnityAdsAdapter sInterInstance = null;
    private static UnityAdsAdapter sRewardedInstance = null;
    /**
     * Set after the first initialize call, so later adapters skip init and never pass their own
     * param1 to the SDK.
     */
    private static boolean sInitialized = false;

    public UnityAdsAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 6;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public boolean isPreLoaded() {
        return isPlacementLoaded(param2());
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        UnityAds.setDebugMode(XILog.sdkLogEnabled());
    }

    static final IUnityAdsListener sUnityAdsListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            XILog.d(TAG, "onUnityAdsReady " + placementId);
            // A ready event for a registered placement completes that adapter's load; otherwise
            // the placement is only marked as preloaded.
            UnityAdsAdapter adapter = getInstance(placementId);
            if (adapter != null) {
                adapter.handleAdLoaded();
            } else {
                XILog.d(TAG, "Video "+ placementId + " PreLoaded");
                markAsPreloaded(484, placementId, true);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            XILog.d(TAG, "onUnityAdsStart " + placementId);
            UnityAdsAdapter adapter = getInstance(placementId);
            if (adapter != null) {
                adapter.handleAdShown();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            XILog.d(TAG, "onUnityAdsFinish " + placementId + " " + result);
            UnityAdsAdapter adapter = getInstance(placementId);
            if (adapter != null) {
                // The reward is given before the close, and only when the rewarded instance owns
                // the placement and the finish state is COMPLETED; any other finish only closes.
                if (isRewardedEvent(placementId) &&
                        (result == UnityAds.FinishState.COMPLETED)) {
                    adapter.handleAdRewarded();
                }
                adapter.handleAdClosed();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // SDK errors are only logged; no adapter is notified.
            XILog.w(TAG, "onUnityAdsError " + unityAdsError + " " + s);
        }

        @Override
        public void onUnityAdsClick(String s) {
            XILog.d(TAG, "onUnityAdsClick " + s);
            UnityAdsAdapter adapter = getInstance(s);
            if (adapter != null) {
                adapter.handleAdClicked();
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId,
                                                    UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            XILog.d(TAG, "onUnityAdsPlacementStateChanged " + placementId +
                    " oldState " + oldState + " newState " + newState);
        }
    };

    private static boolean isRewardedEvent(String placementId) {
        return ((sRewardedInstance != null) &&
                sRewardedInstance.param2().equals(placementId));
    }

    private static UnityAdsAdapter getInstance(String placementId) {
        // Rewarded is checked first, so if both registered instances share a placement id, the
        // rewarded one receives every event.
        if (sRewardedInstance != null && sRewardedInstance.param2().equals(placementId)) {
            return sRewardedInstance;
        }
        if (sInterInstance != null && sInterInstance.param2().equals(placementId)) {
            return sInterInstance;
        }
        return null;
    }

    private void init(Activity activity) {
        if (!sInitialized) {
            // Pass the GDPR consent state to the SDK
            final MetaData gdprMetaData = new MetaData(activity);
            // Consent is the inverse of the restriction flag: restricted data collection sends
            // gdpr.consent=false. The metadata is committed before initialize.
            gdprMetaData.set("gdpr.consent", !AdHandler.shouldRestrictDataCollection());
            gdprMetaData.commit();

            AdNetworkSettings networkSettings = getNetworkSettings();
            XILog.d(TAG, "Init UnityAds: [" + networkSettings.param1 + "] " +
                    "Placement Ids: " + getPlacementIdsString());
            UnityAds.initialize(activity, networkSettings.param1, sUnityAdsListener);
            sInitialized = true;
        }
    }

    private boolean isAdPlayable() {
        // Playable needs both initialization and SDK readiness for param2; when initialized but
        // not ready, the preload mark for param2 is cleared.
        boolean playable = (sInitialized && UnityAds.isReady(param2()));
        if (sInitialized && !playable) {
            markAsPreloaded(param2(), false);
        }
        return playable;
    }

    private void showAd(Activity activity) {
        // The preload mark is cleared on every show attempt, whether or not the ad plays; a
        // placement that is not playable is reported through handleAdLoadFailed.
        markAsPreloaded(param2(), false);
        if (isAdPlayable()) {
            UnityAds.show(activity, param2());
        } else {
            XILog.w(TAG, "showAd " + getNetworkTypeString() + " is not Loaded");
            handleAdLoadFailed();
        }
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // Loading only triggers the one-time initialization; the loaded event comes later from
        // onUnityAdsReady, in line with isAutoLoad returning true.
        init(activity);
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        showAd(activity);
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return isAdPlayable();
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        init(activity);
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        showAd(activity);
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return isAdPlayable();
    }

    @Override
    public void activate() {
        // Registration follows the base activation so the static listener can route events for
        // param2 to this instance; other network types are not registered.
        super.activate();
        int networkType = getNetworkType();
        if (networkType == AdAdapterWrapper.AD_NETWORK_INTER) {
            sInterInstance = this;
        } else if (networkType == AdAdapterWrapper.AD_NETWORK_REWARDED) {
            sRewardedInstance = this;
        }
    }

    @Override
    public void releaseAd() {
        // Clears the static slot for this ad type, even if another instance registered into it
        // since.
        int networkType = getNetworkType();
        if (networkType == AdAdapterWrapper.AD_NETWORK_INTER) {
            sInterInstance = null;
        } else if (networkType == AdAdapterWrapper.AD_NETWORK_REWARDED) {
            sRewardedInstance = null;
        }
    }
}
