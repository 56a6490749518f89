/*
 * Connects the ad handler to the YouAppi SDK for rewarded video only. The first
 * loadRewardedVideoAd initializes the SDK once for all instances through a static flag, passing
 * param1 and a data-collection consent flag. Each load then requests a rewarded video for the
 * param2 placement and forwards its callbacks to the base class handle* methods.
 * showRewardedVideoAd and isRewardedVideoAdLoaded use the ad from the last load, and releaseAd
 * detaches its listener.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;
import com.youappi.sdk.YAErrorCode;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YARewardedVideoAd;

/**
 * YouAPPI adapter.
 *
 */
public final class YouAppiAdapter extends AdAdapter {
    public static final String SDK_NAME             = "YouAppi";
    public static final String SDK_CLASS_NAME       = "com.youappi.sdk.YouAPPi";
    private static final String TAG                 = "YouAppiAdapter";

    /**
     * Static, so it is shared by all instances and never reset here; a later adapter skips init,
     * and its own param1 is not used.
     */
    private static boolean sInitialized     = false;

    private YARewardedVideoAd mRewardedVideoAd      = null;

    public YouAppiAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return YouAPPi.getVersionStr();
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 4;
    }

    private void init(Activity activity) {
        if (!sInitialized) {
            // The third argument is the negation of shouldRestrictDataCollection(): when
            // collection is restricted, false is passed.
            YouAPPi.init(activity, param1(), !AdHandler.shouldRestrictDataCollection());
            sInitialized = true;
        }
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        // initialize YouAPPi SDK once, before the first load
        init(activity);
        // Order matters: init runs first, so getInstance() is called only after the SDK has been
        // initialized at least once; param2 selects the placement.
        mRewardedVideoAd = YouAPPi.getInstance().rewardedVideoAd(param2());
        mRewardedVideoAd.setRewardedVideoAdListener(new YARewardedVideoAd.RewardedVideoAdListener() {
            @Override
            public void onRewarded(String placementName) {
                XILog.d(TAG, "onRewarded for placement: " + placementName);
                // The reward is reported on its own callback; the video start, end and skip events
                // and the card events are only logged.
                handleAdRewarded();
            }

            @Override
            public void onVideoStart(String placementName) {
                XILog.d(TAG, "onVideoStart for placement: " + placementName);
            }

            @Override
            public void onVideoEnd(String placementName) {
                XILog.d(TAG, "onVideoEnd for placement: " + placementName);
            }

            @Override
            public void onVideoSkipped(String placementName, int ms2Skip) {
                XILog.d(TAG, "onVideoSkipped for placement: " + placementName);
            }

            @Override
            public void onCardShow(String placementName) {
                XILog.d(TAG, "onCardShow for placement: " + placementName);
            }

            @Override
            public void onCardClose(String placementName) {
                XILog.d(TAG, "onCardClose for placement: " + placementName);
            }

            @Override
            public void onAdClick(String placementName) {
                XILog.d(TAG, "onAdClick for placement: " + placementName);
                handleAdClicked();
            }

            @Override
            public void onAdLeftApplication(String placementName) {
                XILog.d(TAG, "onAdLeftApplication: " + placementName);
            }

            @Override
            public void onLoadSuccess(String placementName) {
                XILog.d(TAG, "onLoadSuccess for placement: " + placementName);
                handleAdLoaded();
            }

            @Override
            public void onLoadFailure(String placementName, YAErrorCode error, Exception e) {
                XILog.w(TAG, "onLoadFailure for placement: " + placementName + " error code: " + error + " exception: " + e);
                handleAdLoadFailed();
            }

            @Override
            public void onShowFailure(String placementName, YAErrorCode error, Exception e) {
                // A show failure goes through the same load-failure handler, because the base
                // class gets no separate show-failure call here.
                XILog.w(TAG, "onShowFailure for placement: " + placementName + " error code: " + error + " exception: " + e);
                handleAdLoadFailed();
            }

            @Override
            public void onAdStarted(String placementName) {
                XILog.d(TAG, "onAdStarted for placement: " + placementName);
                // onAdStarted and onAdEnded, not onVideoStart and onVideoEnd, mark the ad as shown
                // and closed.
                handleAdShown();
            }

            @Override
            public void onAdEnded(String placementName) {
                XILog.d(TAG, "onAdEnded for placement: " + placementName);
                handleAdClosed();
            }
        });
        mRewardedVideoAd.load();
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        // Precondition: loadRewardedVideoAd must have run since the last releaseAd, otherwise
        // mRewardedVideoAd is null and this throws NullPointerException.
        mRewardedVideoAd.show();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        // Both a non-null ad from a previous load and the SDK's isAvailable() must hold for this
        // to report true.
        return mRewardedVideoAd != null && mRewardedVideoAd.isAvailable();
    }

    @Override
    protected void releaseAd() {
        // Detaching the listener before dropping the reference stops this ad's events from
        // reaching the adapter's handlers.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd = null;
        }
    }
}
