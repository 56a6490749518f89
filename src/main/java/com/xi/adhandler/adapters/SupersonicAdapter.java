package com.xi.adhandler.adapters;

import android.app.Activity;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * Adapter for the IronSource mediation SDK. The SDK is driven through static calls, so its init
 * state is static and shared by every adapter instance.
 */
public final class SupersonicAdapter extends AdAdapter {

    public static final String SDK_NAME = "Supersonic";
    public static final String SDK_CLASS_NAME = "com.ironsource.mediationsdk.IronSource";

    private static final String TAG = "SupersonicAdapter";

    /**
     * Set only after a successful init and never cleared. It gates pause, resume and every
     * is*Loaded check.
     */
    private static boolean sInitialized = false;
    /**
     * Set when rewarded video becomes available, cleared when one is shown.
     */
    private static boolean sRewardedPreloaded = false;

    @Override
    public String getSdkVersion() {
        return IronSourceUtils.getSDKVersion();
    }
    @Override
    public int getMinOsVersion() {
        return 14;
    }
    @Override
    public int getSupportedNetworkTypes() {
        return 14;
    }
    @Override
    public boolean isAutoLoad() { return true; }
    @Override
    public boolean isPreLoaded() { return getNetworkType() == AdAdapterWrapper.AD_NETWORK_REWARDED && sRewardedPreloaded; }


    public SupersonicAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    // create SDK singleton
    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings)
    {
        // Only network type 2 initialises at creation. The other types initialise from their load
        // methods.
        if (networkSettings.networkType == AdAdapterWrapper.AD_NETWORK_INTER) {
            init(activity, networkSettings);
        }
        registerForAppCallbacks();
    }

    // Host Activity was paused, so pause the SDK too
    @Override
    public void onPause(Activity activity) {
        // Pause and resume are forwarded only after init has succeeded, since the SDK is not
        // started before that.
        if (sInitialized) {
            XILog.v(TAG, "Supersonic.onPause");
            IronSource.onPause(activity);
        }
    }

    // Host Activity was resumed, so resume the SDK too
    @Override
    public void onResume(Activity activity) {
        if (sInitialized) {
            XILog.v(TAG, "Supersonic.onResume");
            IronSource.onResume(activity);
        }
    }

    /**
     * A null stored id falls back to the device id. The literal "unset" yields null, which makes
     * init skip the SDK. Any other value is used as given.
     */
    private String getUserId() {
        String userId = AdHandler.getSupersonicUserId();
        if (userId == null) {
            userId = getDeviceId();
        } else if (userId.equals("unset")) {
            XILog.v(TAG, "UserID is unset");
            userId = null;
        }
        return userId;
    }

    private void init(Activity activity, AdNetworkSettings networkSettings) {
        String userId = getUserId();
        if (userId != null) {
            // The guard makes repeated calls from the load methods initialise only once per
            // process. Consent is the inverse of AdHandler.shouldRestrictDataCollection().
            if (!sInitialized) {
                IronSource.setConsent(!AdHandler.shouldRestrictDataCollection());
                XILog.d(TAG, "Init Supersonic: [" + networkSettings.param1 + ", " + userId + "]");
                SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
                IronSource.setUserId(userId);
                IronSource.init(activity, networkSettings.param1);

                if (XILog.sdkLogEnabled()) {
                    IronSourceLoggerManager.getLogger(0);
                } else {
                    IronSourceLoggerManager.getLogger(3);
                }

                // Not reached when the user id is null, so everything gated on sInitialized stays
                // off until a later call finds an id.
                sInitialized = true;
            }
        } else {
            XILog.w(TAG, "Failed to Initialize SDK - no user Id");
        }
    }

    /**
     * A show failure is reported as a load failure. onInterstitialAdShowSucceeded only logs, and
     * onInterstitialAdOpened is what reports the ad as shown.
     */
    InterstitialListener mInterstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            XILog.d(TAG, "onInterstitialAdReady");
            handleAdLoaded();
        }
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            XILog.w(TAG, "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage());
            handleAdLoadFailed();
        }
        @Override
        public void onInterstitialAdOpened() {
            XILog.d(TAG, "onInterstitialAdOpened");
            handleAdShown();
        }
        @Override
        public void onInterstitialAdClosed() {
            XILog.d(TAG, "onInterstitialAdClosed");
            handleAdClosed();
        }
        @Override
        public void onInterstitialAdShowSucceeded() {
            XILog.d(TAG, "onInterstitialAdShowSucceeded");
        }
        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            XILog.w(TAG, "onInterstitialAdShowFailed: " + ironSourceError.getErrorMessage());
            handleAdLoadFailed();
        }
        @Override
        public void onInterstitialAdClicked() {
            XILog.d(TAG, "onInterstitialAdClicked");
            handleAdClicked();
        }
    };

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // Once the SDK is initialised this call does nothing, so every load can safely call it.
        init(activity, getNetworkSettings());
        // The static setter points the SDK's interstitial callbacks at this instance, so the last
        // adapter that loaded receives them.
        IronSource.setInterstitialListener(mInterstitialListener);
        IronSource.loadInterstitial();
        return true;
    }
    @Override
    public boolean showInterstitialAd(Activity activity) {
        IronSource.showInterstitial();
        return true;
    }
    @Override
    public boolean isInterstitialAdLoaded() {
        return sInitialized && IronSource.isInterstitialReady();
    }



    private final RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            XILog.d(TAG, "onRewardedVideoAdOpened");
            handleAdShown();
        }

        /*
         * Invoked when the RewardedVideo ad view is about to be closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            XILog.d(TAG, "onRewardedVideoAdClosed");
            handleAdClosed();
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - true when rewarded videos are available, false otherwise.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Availability is reported as loaded even while the adapter is inactive, which is how
            // a rewarded video counts as preloaded. Losing availability is reported as a load
            // failure.
            XILog.d(TAG, "onRewardedVideoAvailabilityChanged: " + available);
            if (available) {
                sRewardedPreloaded = true;
                handleAdLoaded();
                if (!isActive()) {
                    XILog.d(TAG, "Rewarded Video PreLoaded");
                }
            } else {
                sRewardedPreloaded = false;
                handleAdLoadFailed();
            }
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            XILog.d(TAG, "onRewardedVideoAdStarted");
        }

        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {
            XILog.d(TAG, "onRewardedVideoAdEnded");
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            XILog.d(TAG, "onRewardedVideoAdRewarded: " + placement.getPlacementName());
            handleAdRewarded();
        }

        /**
         * Invoked when RewardedVideo call to show a rewarded video has failed
         * IronSourceError contains the reason for the failure.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            XILog.w(TAG, "onRewardedVideoAdShowFailed: " + ironSourceError.getErrorMessage());
            handleAdLoadFailed();
        }

        /**
         * Invoked when the end user clicked on the RewardedVideo ad
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            XILog.d(TAG, "onRewardedVideoAdClicked: " + placement.getPlacementName());
            handleAdClicked();
        }
    };

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        // Only ensures init. Availability arrives through mRewardedVideoListener, which activate()
        // attaches for network type 4.
        init(activity, getNetworkSettings());
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        // Cleared before showing, so isPreLoaded() turns false once an ad has been consumed.
        sRewardedPreloaded = false;
        IronSource.showRewardedVideo();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return sInitialized && IronSource.isRewardedVideoAvailable();
    }



    private final OfferwallListener mOfferwallListener = new OfferwallListener() {
        /**
         * Invoked when there is a change in the Offerwall availability status.
         *
         * @param available - true when the Offerwall is available, false otherwise.
         */
        @Override
        public void onOfferwallAvailable(boolean available) {
            XILog.d(TAG, "onOfferwallAvailable: " + available);
            if (available) {
                handleAdLoaded();
            } else {
                handleAdLoadFailed();
            }
        }

        /**
         * Invoked when the Offerwall opens after calling 'showOfferwall'.
         */
        @Override
        public void onOfferwallOpened() {
            XILog.d(TAG, "onOfferwallOpened");
            handleAdShown();
        }
        /**
         * Invoked when the Offerwall fails to show.
         *
         * @param ironSourceError - the reason of the failure.
         */
        @Override
        public void onOfferwallShowFailed(IronSourceError ironSourceError) {
            XILog.w(TAG, "onOfferwallShowFail: " + ironSourceError.getErrorMessage());
            handleAdLoadFailed();
        }

        /**
         * Invoked each time the user completes an Offerwall.
         *
         * @param credits          - The number of credits the user has earned
         * @param totalCredits     - The total number of credits ever earned by the user.
         * @param totalCreditsFlag - flag passed by the SDK, only logged here.
         * @return boolean         - always true.
         */
        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            // Credits are only logged and never passed to the handler.
            XILog.d(TAG, "onOfferwallAdCredited credits: " + credits + " totalCredits: " + totalCredits + " totalCreditsFlag" + totalCreditsFlag);
            return true;
        }

        /**
         * Invoked when the call to 'getOfferwallCredits' fails to retrieve
         * the user's credit balance info.
         *
         * @param ironSourceError - the reason of the failure.
         */
        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
            XILog.w(TAG, "onGetOfferwallCreditsFail: " + ironSourceError.getErrorMessage());
        }

        /**
         * Invoked when the Offerwall is about to be closed.
         */
        @Override
        public void onOfferwallClosed() {
            XILog.d(TAG, "onOfferwallClosed");
            handleAdClosed();
        }
    };

    @Override
    public boolean loadCustomAd(Activity activity) {
        // Only ensures init. Offerwall availability arrives through mOfferwallListener, which
        // activate() attaches for network type 8.
        init(activity, getNetworkSettings());
        return true;
    }

    @Override
    public boolean showCustomAd(Activity activity) {
        IronSource.showOfferwall();
        return true;
    }

    @Override
    public boolean isCustomAdLoaded() {
        return sInitialized && IronSource.isOfferwallAvailable();
    }

    /**
     * Rewarded and offerwall listeners are attached on activation. The interstitial listener is
     * attached in loadInterstitialAd instead.
     */
    @Override
    public void activate() {
        super.activate();
        int adType = getNetworkType();
        if (adType == AdAdapterWrapper.AD_NETWORK_REWARDED) {
            IronSource.setRewardedVideoListener(mRewardedVideoListener);
        } else if (adType == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
            IronSource.setOfferwallListener(mOfferwallListener);
        }
    }

    @Override
    public void releaseAd() {
        // Only the interstitial listener is cleared here, and only for network type 2.
        if (getNetworkType() == AdAdapterWrapper.AD_NETWORK_INTER) {
            IronSource.setInterstitialListener(null);
        }
    }
}
