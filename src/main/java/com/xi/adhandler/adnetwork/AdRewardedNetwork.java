/*
 * Wraps a rewarded video ad source: load, show and availability are forwarded to the adapter's
 * rewarded video calls, and exceptions are logged and returned as false so doLoadAd and doShowAd
 * take their failure paths. A shown ad also sends an impression statistic after the base shown
 * event.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

public final class AdRewardedNetwork extends AdNetwork {
    public static final String TAG = "AdRewardedNetwork";

    protected AdRewardedNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_REWARDED);
        // Must be set here, before create calls fillEventIds.
        mEventLoadedId = AdEvent.REWARDED_AD_LOADED;
    }

    @Override
    protected boolean loadAd(Activity activity, int reloadInterval) {
        try {
            return mAdapter.loadRewardedVideoAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "loadAd Exception:", e);
            return false;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        try {
            return mAdapter.showRewardedVideoAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "showRewardedAd Exception:", e);
            return false;
        }
    }

    @Override
    public boolean isAdapterAdLoaded() {
        // Without an adapter nothing is loaded; otherwise the adapter decides, which also lets
        // doLoadAd report an ad the adapter already holds.
        return ((mAdapter != null) && mAdapter.isRewardedVideoAdLoaded());
    }

    @Override
    protected void onAdShown() {
        super.onAdShown();
        mAdapter.sendImpressionStat();
    }

}
