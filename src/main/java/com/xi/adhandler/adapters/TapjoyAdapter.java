/*
 * Connects the Tapjoy SDK and serves rewarded video through a single stored placement. onCreate
 * starts the connection with the key in param1, and onStart/onStop pass the host activity's
 * lifecycle to the SDK. A load asks the connected SDK for the placement named by param2 and keeps
 * it in mPlacement. The outcome arrives later through the placement listener (loaded, failed,
 * shown, closed) and the video listener (reward). Show and the loaded check both act on that
 * stored placement, and releaseAd drops it.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.tapjoy.BuildConfig;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.Hashtable;

/**
 * Tapjoy implementation (currently support only Rewarded)
 */
public final class TapjoyAdapter extends AdAdapter {
    private static final String TAG = "TapjoyAdapter";
    public static final String SDK_NAME = "Tapjoy";
    public static final String SDK_CLASS_NAME = "com.tapjoy.Tapjoy";
    /**
     * Placement from the latest load; it is null before the first load and after releaseAd, which
     * makes isRewardedVideoAdLoaded report false.
     */
    TJPlacement mPlacement = null;

    public TapjoyAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        // Reads the SDK's VERSION_NAME constant by name through readStaticString rather than
        // returning a fixed string.
        return readStaticString(BuildConfig.class, "VERSION_NAME");
    }

    @Override
    public int getSupportedNetworkTypes() {
        // We support only RewardedVideo
        return 4;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        registerForAppCallbacks();
        // Reports the activity as started before connecting; onStart repeats this on later starts
        // and onStop balances it.
        Tapjoy.onActivityStart(activity);
        // Connect flags stay empty unless SDK logging is on; in that case both the connect flag
        // and the global debug switch turn on Tapjoy logging.
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        if (XILog.sdkLogEnabled()) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            Tapjoy.setDebugEnabled(true);
        }
        XILog.v(TAG, "Tapjoy is connecting with SDK key [" + networkSettings.param1 + "]");
        // Connection is asynchronous and its listener only logs the outcome; loads check
        // Tapjoy.isConnected themselves instead of waiting on it.
        Tapjoy.connect(
                activity,
                networkSettings.param1,
                connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        XILog.v(TAG, "onConnectSuccess");
                    }

                    @Override
                    public void onConnectFailure() {
                        XILog.w(TAG, "onConnectFailure");
                    }
                });
    }

    @Override
    public void onStop(Activity activity) {
        XILog.v(TAG, "Tapjoy.onStop");
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        XILog.v(TAG, "Tapjoy.onStart");
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        // Without a connection the load fails at once through handleAdLoadFailed; the method
        // returns true in both branches, so callers learn the outcome only from the handle*
        // callbacks.
        if (Tapjoy.isConnected()) {
            AdNetworkSettings settings = getNetworkSettings();
            // Each load fetches a fresh placement for param2, replaces the previous one and
            // attaches both listeners before requestContent.
            mPlacement = Tapjoy.getPlacement(settings.param2, mPlacementListener);
            mPlacement.setVideoListener(mVideoListener);
            mPlacement.requestContent();
        } else {
            XILog.w(TAG, "Tapjoy is not yet connected");
            handleAdLoadFailed();
        }
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        // Plays the placement stored by the last load; the shown and closed events then follow
        // through mPlacementListener.
        mPlacement.showContent();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return (mPlacement != null && mPlacement.isContentReady());
    }

    @Override
    public void releaseAd() {
        mPlacement = null;
    }

    /**
     * Only onContentReady reports a load and only onContentDismiss reports a close.
     * onRequestFailure reports a failed load and onRequestSuccess just logs.
     */
    TJPlacementListener mPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            XILog.v(TAG, "onRequestSuccess: " + tjPlacement.getName());
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            XILog.w(TAG, "onRequestFailure: " + tjPlacement.getName() + " error: " + tjError.message);
            handleAdLoadFailed();
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            XILog.v(TAG, "onContentReady: " + tjPlacement.getName());
            handleAdLoaded();
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            XILog.v(TAG, "onContentShow: " + tjPlacement.getName());
            handleAdShown();
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            XILog.v(TAG, "onContentDismiss: " + tjPlacement.getName());
            handleAdClosed();
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest,
                                      String s) {
            XILog.v(TAG, "onPurchaseRequest: " + tjPlacement.getName());
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest,
                                    String s, int i) {
            // Reward requests from the SDK are only logged; the adapter's reward comes from
            // onVideoComplete.
            XILog.v(TAG, "onRewardRequest: " + tjPlacement.getName());
        }
    };

    /**
     * handleAdRewarded fires only on onVideoComplete, and a video error is just logged, so a video
     * that ends in an error grants no reward.
     */
    TJPlacementVideoListener mVideoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
            XILog.v(TAG, "onVideoStart: " + tjPlacement.getName());
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String s) {
            XILog.w(TAG, "onVideoError: " + tjPlacement.getName() +" error: " + s);
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            XILog.v(TAG, "onVideoComplete: " + tjPlacement.getName());
            handleAdRewarded();
        }
    };
}
