/*
 * Adapts Vungle for interstitial and rewarded ads, with SDK initialization shared by all
 * instances. The first load calls Vungle.init with every placement id. On success it sets consent,
 * marks the SDK initialized and loads param2 for the adapter that started init, while later loads
 * call Vungle.loadAd directly. Showing plays param2 and maps end-of-ad events back to the
 * registered interstitial or rewarded instance through getInstance. activate and releaseAd
 * maintain those static registrations, and auto-cached placements are recorded as preloaded.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.vungle.warren.AdConfig;
import com.vungle.warren.BuildConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Vungle implementation
 */
public final class VungleAdapter extends AdAdapter {
    private static final String TAG = "VungleAdapter";
    public static final String SDK_NAME = "Vungle";
    public static final String SDK_CLASS_NAME = "com.vungle.warren.Vungle";

    private static VungleAdapter sInterInstance = null;
    private static VungleAdapter sRewardedInstance = null;
    /**
     * Becomes true only in the init success callback and goes back to false on init error, so
     * after a failed init the next load runs init again.
     */
    private static AtomicBoolean sInitialized = new AtomicBoolean(false);

    public VungleAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return readStaticString(BuildConfig.class, "VERSION_NAME");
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
        // Only registers for application callbacks; SDK initialization waits until the first load.
        registerForAppCallbacks();
    }

    private static boolean isRewardedEvent(String placementId) {
        return ((sRewardedInstance != null) &&
                sRewardedInstance.param2().equals(placementId));
    }

    private static VungleAdapter getInstance(String placementId) {
        if (sRewardedInstance != null && sRewardedInstance.param2().equals(placementId)) {
            return sRewardedInstance;
        }
        if (sInterInstance != null && sInterInstance.param2().equals(placementId)) {
            return sInterInstance;
        }
        return null;
    }

    private void init(Activity activity) {
        if (!sInitialized.get()) {
            AdNetworkSettings networkSettings = getNetworkSettings();
            XILog.d(TAG, "Init Vungle: [" + networkSettings.param1 + "] " +
                    "Placement Ids: " + getPlacementIdsString());
            // Vungle.init takes a collection, so the placement id array is copied into a list;
            // every configured placement id goes to init, not just param2.
            ArrayList<String> arrayWrapper = new ArrayList<>();
            Collections.addAll(arrayWrapper, getPlacementIds());
            // Only the adapter that runs init supplies the app id in param1 and receives the init
            // callbacks, including the preload below.
            Vungle.init(arrayWrapper, param1(), activity.getApplicationContext(),
                    new InitCallback() {

                        @Override
                        public void onSuccess() {
                            XILog.d(TAG, "onInitSuccess");
                            // Consent is set after a successful init: restricted data collection
                            // maps to OPTED_OUT, otherwise OPTED_IN, both with the same consent
                            // message version string.
                            if (AdHandler.shouldRestrictDataCollection()) {
                                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
                            } else {
                                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
                            }
                            // The flag is set before the preload, so a load arriving meanwhile
                            // calls Vungle.loadAd itself instead of waiting.
                            sInitialized.set(true);
                            // Preload an ad.
                            Vungle.loadAd(param2(), new LoadAdCallback() {
                                @Override
                                public void onAdLoad(String placementId) {
                                    XILog.d(TAG, "onAdLoad:" + placementId);
                                    // Preload results go straight to the adapter that ran init,
                                    // not through getInstance.
                                    handleAdLoaded();
                                }

                                @Override
                                public void onError(String placementId, Throwable throwable) {
                                    XILog.w(TAG, "onError: " + placementId +
                                            " " + throwable.getMessage() + " " + throwable.toString());
                                    handleAdLoadFailed();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            XILog.w(TAG, "onInitError: " + throwable.getMessage() +
                                    " " + throwable.toString());
                            handleAdLoadFailed();
                            sInitialized.set(false);
                        }

                        @Override
                        public void onAutoCacheAdAvailable(String placementId) {
                            XILog.d(TAG, "onAutoCacheAdAvailable (Preloaded):" + placementId);
                            // Do not invoke "handleAdLoaded", as we don't know for what placement this event is
                            markAsPreloaded(494, placementId, true);
                        }
                    });
        }
    }

    private void loadAd(Activity activity) {
        init(activity);
        // On the first call init is still asynchronous, so the flag is false and no request is
        // made here. Example: the first loadRewardedVideoAd only starts init and onSuccess loads
        // param2; a second load after success skips init and requests param2 directly.
        if (sInitialized.get()) {
            Vungle.loadAd(param2(), new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    XILog.d(TAG, "onAdLoad:" + placementId);
                    handleAdLoaded();
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    XILog.w(TAG, "onError: " + placementId +
                            " " + throwable.getMessage() + " " + throwable.toString());
                    handleAdLoadFailed();
                }
            });
        }
    }

    private void showAd() {
        // The preload mark is cleared on every show attempt; a placement that cannot play is
        // reported through handleAdLoadFailed.
        markAsPreloaded(param2(), false);
        if (isAdPlayable()) {
            // Show the ad.
            Vungle.playAd(param2(), new AdConfig(), new PlayAdCallback() {
                @Override
                public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    XILog.d(TAG, "onAdEnd " + placementId +
                            " wasSuccessfulView: [" + wasSuccessfulView + "]" +
                            " wasCallToActionClicked: [" + wasCallToActionClicked + "]");
                    // End events are routed by placement id rather than to this instance; if no
                    // instance is registered for the placement, nothing is notified.
                    VungleAdapter adapter = getInstance(placementId);
                    if (adapter != null) {
                        // The order is reward, then click, then close; the reward needs a
                        // successful view and the rewarded instance owning the placement.
                        if (wasSuccessfulView && isRewardedEvent(placementId)) {
                            adapter.handleAdRewarded();
                        }
                        if (wasCallToActionClicked) {
                            adapter.handleAdClicked();
                        }
                        adapter.handleAdClosed();
                    }
                }

                @Override
                public void onAdStart(String placementId) {
                    XILog.d(TAG, "onAdStart " + placementId);
                    // Start is reported on this instance directly, unlike onAdEnd.
                    handleAdShown();
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    // Playback errors are only logged; no close or failure is reported.
                    XILog.w(TAG, "onError: " + placementId +
                            " " + throwable.getMessage());
                }
            });
        } else {
            XILog.w(TAG, "showAd " + getNetworkTypeString() + " is not Loaded");
            handleAdLoadFailed();
        }
    }

    private boolean isAdPlayable() {
        boolean initialized = sInitialized.get();
        // Playable needs a completed init and Vungle.canPlayAd for param2; when initialized but
        // not playable, the preload mark is cleared.
        boolean playable = (initialized && Vungle.canPlayAd(param2()));
        if (initialized && !playable) {
            markAsPreloaded(param2(), false);
        }
        return playable;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // Interstitial and rewarded share the same load, show and check paths; only the
        // registration in activate tells them apart.
        loadAd(activity);
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        showAd();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return isAdPlayable();
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        loadAd(activity);
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        showAd();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return isAdPlayable();
    }

    @Override
    public void activate() {
        // Registration follows the base activation so onAdEnd events for param2 can find this
        // instance through getInstance.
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
