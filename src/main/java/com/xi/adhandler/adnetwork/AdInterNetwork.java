/*
 * Wraps an interstitial ad source: load, show and availability are forwarded to the adapter's
 * interstitial calls, and exceptions are logged and returned as false so doLoadAd and doShowAd
 * take their failure paths. Clicks and shows send statistics to the adapter in addition to the app
 * events from AdNetworkBase.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

public final class AdInterNetwork extends AdNetwork {
    public static final String TAG = "AdInterNetwork";

    protected AdInterNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_INTER);
        // Must be set here, before create calls fillEventIds.
        mEventLoadedId = AdEvent.INTER_AD_LOADED;
    }

    @Override
    protected boolean isBanner() {
        return false;
    }

    @Override
    protected boolean loadAd(Activity activity, int reloadInterval) {
        try {
            return mAdapter.loadInterstitialAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "loadAd Exception:", e);
            return false;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        try {
            return mAdapter.showInterstitialAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "showAd Exception:", e);
            return false;
        }
    }

    @Override
    public boolean isAdapterAdLoaded() {
        return ((mAdapter != null) && mAdapter.isInterstitialAdLoaded());
    }

    @Override
    protected void onAdClicked(boolean isAutomatic) {
        // Click statistics are sent before the click event; isAutomatic is not used.
        mAdapter.sendClickStat();
        mAdapter.sendAppEvent(mEventClickedId);
    }

    @Override
    protected void onAdShown() {
        // The base sends the shown event first, then the impression statistic follows.
        super.onAdShown();
        mAdapter.sendImpressionStat();
    }

}
