/*
 * Wraps a custom full-screen ad source; isFullscreen counts this type as full-screen, so showing
 * it takes the shared active slot in AdNetwork. The loaded event id depends on the network id, and
 * load, show and availability are forwarded to the adapter's custom-ad calls. Exceptions from the
 * adapter are logged and returned as false, which doLoadAd and doShowAd treat as failure.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

public final class AdCustomNetwork extends AdNetwork {
    public static final String TAG = "AdCustomNetwork";

    protected AdCustomNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_CUSTOM);
        // Any other network id leaves mEventLoadedId at 0, so fillEventIds yields 1 through 5 for
        // the failed, clicked, closed, shown and request events.
        if (mNetworkSettings.id == AdNetwork.CHARTBOOST_CODE) {
            mEventLoadedId = AdEvent.MORE_APPS_LOADED;
        } else if (mNetworkSettings.id == AdNetwork.SUPERSONIC_CODE) {
            mEventLoadedId = AdEvent.OFFER_WALL_LOADED;
        }
    }

    @Override
    protected boolean isBanner() {
        return false;
    }

    @Override
    protected boolean loadAd(Activity activity, int reloadInterval) {
        try {
            XILog.i(TAG, "Loading Custom Ad [" + mNetworkSettings + "]");
            return mAdapter.loadCustomAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "loadAd Exception:", e);
            return false;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        try {
            XILog.i(TAG, "Showing Custom Ad [" + mNetworkSettings + "]");
            return mAdapter.showCustomAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "showAd Exception:", e);
            return false;
        }
    }

    @Override
    public boolean isAdapterAdLoaded() {
        // A network without an adapter has nothing loaded; otherwise the adapter alone decides
        // availability.
        return ((mAdapter != null) && mAdapter.isCustomAdLoaded());
    }

}
