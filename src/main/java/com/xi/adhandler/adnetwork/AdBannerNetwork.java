/*
 * Wraps one banner ad source: the constructor passes the JSON settings to AdNetwork with the
 * banner type and sets the loaded event id, from which the other event ids are derived. Loading
 * goes through the adapter's banner call, and a successful load hands the returned layout straight
 * to the adapter to display, so banners never go through doShowAd. Click and shown callbacks only
 * log a warning, and close does nothing.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;
import android.view.ViewGroup;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

public final class AdBannerNetwork extends AdNetwork {
    public static final String TAG = "AdBannerNetwork";

    protected AdBannerNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_BANNER);
        // Set before AdNetwork.create calls fillEventIds, because the failed, clicked, closed,
        // shown and request ids are offsets from this value.
        mEventLoadedId = AdEvent.BANNER_AD_LOADED;
    }

    @Override
    protected boolean isBanner() {
        return true;
    }

    @Override
    protected synchronized boolean loadAd(Activity activity, int reloadInterval) {
        try {
            // Any exception from the adapter is logged and reported as false, so doLoadAd runs its
            // failure path.
            return mAdapter.loadBannerAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "loadAd Exception:", e);
            return false;
        }
    }

    @Override
    protected void onAdLoaded(ViewGroup bannerLayout) {
        // handleAdLoaded has just set the adapter's loaded flag through onAdLoadEvent; clearing it
        // means isAdLoaded reports false for a banner that is put on screen below.
        setAdLoaded(false);
        mAdapter.sendAppEvent(mEventLoadedId);
        // For this network id the layout's tag, when present, is copied into ximadNetId before
        // showing, so showBannerAd sees it in the settings.
        if (mNetworkSettings.id == AdNetwork.XIMAD_CODE) {
            String netId = (String) bannerLayout.getTag();
            if (netId != null) {
                mNetworkSettings.ximadNetId = netId;
                XILog.d(TAG, "Network fake id is: " + netId);
            }
        }
        mAdapter.showBannerAd(bannerLayout, mNetworkSettings);
    }

    @Override
    protected void onAdLoadFailed() {
        mAdapter.sendAppEvent(mEventFailedId);
        // Sends the derived failed event, then tells the adapter so it can react to the failed
        // banner.
        mAdapter.onBannerAdLoadFailed();
    }

    @Override
    protected void onAdClicked(boolean isAutomatic) {
        XILog.w(TAG, "API Error: onAdClicked must not be called for Banner Ads");
    }

    @Override
    protected void onAdClosed() {}

    @Override
    protected void onAdShown() {
        XILog.w(TAG, "API Error: onAdShown must not be called for Banner Ads");
    }
}
