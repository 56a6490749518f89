// Stand-in for the ironSource SDK's IronSource (an ad service, not rebuilt): init, interstitials, rewarded videos
// and the offer wall; rewarded videos and the offer wall are available once init has an app key.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import standin.AdStandIn;

public class IronSource {
    private static final String NAME = "ironSource";

    private static Activity sActivity;
    private static String sAppKey;
    private static InterstitialListener sInterstitialListener;
    private static RewardedVideoListener sRewardedVideoListener;
    private static OfferwallListener sOfferwallListener;
    private static boolean sInterstitialReady = false;
    private static boolean sRewardedVideoShown = false;

    /**
     * Both are empty in this stub, while the ironSource SDK uses onPause and onResume to pass the
     * activity's lifecycle on to its ad networks.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /**
     * Consent here and the user id below are ignored by this stub, while the ironSource SDK passes
     * consent on to its mediated ad networks and keeps the user id for the user's sessions.
     */
    public static void setConsent(boolean consent) {
    }

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey) {
        sActivity = activity;
        sAppKey = appKey;
        postRewardedVideoAvailability();
        postOfferwallAvailability();
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        AdStandIn.load(sAppKey, () -> {
            sInterstitialReady = true;
            sInterstitialListener.onInterstitialAdReady();
        }, () -> sInterstitialListener.onInterstitialAdLoadFailed(new IronSourceError("No ads to show")));
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial() {
        sInterstitialReady = false;
        AdStandIn.showFullScreen(sActivity, NAME, () -> {
            sInterstitialListener.onInterstitialAdOpened();
            sInterstitialListener.onInterstitialAdShowSucceeded();
        }, () -> sInterstitialListener.onInterstitialAdClicked(),
                () -> sInterstitialListener.onInterstitialAdClosed());
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
        postRewardedVideoAvailability();
    }

    public static boolean isRewardedVideoAvailable() {
        return AdStandIn.fills(sAppKey) && !sRewardedVideoShown;
    }

    public static void showRewardedVideo() {
        Placement placement = new Placement("DefaultRewardedVideo");
        sRewardedVideoShown = true;
        AdStandIn.showFullScreen(sActivity, NAME, () -> {
            sRewardedVideoListener.onRewardedVideoAdOpened();
            sRewardedVideoListener.onRewardedVideoAdStarted();
        }, () -> sRewardedVideoListener.onRewardedVideoAdClicked(placement), () -> {
            sRewardedVideoListener.onRewardedVideoAdEnded();
            sRewardedVideoListener.onRewardedVideoAdRewarded(placement);
            sRewardedVideoListener.onRewardedVideoAdClosed();
            sRewardedVideoShown = false;
            postRewardedVideoAvailability();
        });
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        sOfferwallListener = listener;
        postOfferwallAvailability();
    }

    public static boolean isOfferwallAvailable() {
        return AdStandIn.fills(sAppKey);
    }

    public static void showOfferwall() {
        AdStandIn.showFullScreen(sActivity, NAME, () -> sOfferwallListener.onOfferwallOpened(), () -> { },
                () -> sOfferwallListener.onOfferwallClosed());
    }

    private static void postRewardedVideoAvailability() {
        if (sActivity != null && sRewardedVideoListener != null) {
            RewardedVideoListener listener = sRewardedVideoListener;
            AdStandIn.post(() -> listener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable()));
        }
    }

    private static void postOfferwallAvailability() {
        if (sActivity != null && sOfferwallListener != null) {
            OfferwallListener listener = sOfferwallListener;
            AdStandIn.post(() -> listener.onOfferwallAvailable(isOfferwallAvailable()));
        }
    }
}
