// Stand-in for the AppMonet SDK's AppMonetInterstitial (an ad service, not rebuilt): a placeholder full-screen ad.
package com.monet.bidder;

import android.content.Context;

import standin.AdStandIn;

public class AppMonetInterstitial {
    private final Context context;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public AppMonetInterstitial(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.load(adUnitId, () -> {
            ready = true;
            listener.onInterstitialLoaded(this);
        }, () -> listener.onInterstitialFailed(this, AppMonetErrorCode.NO_FILL));
    }

    public void show() {
        if (!ready) {
            return;
        }
        AdStandIn.showFullScreen(context, "AppMonet", () -> listener.onInterstitialShown(this),
                () -> listener.onInterstitialClicked(this), () -> {
                    ready = false;
                    listener.onInterstitialDismissed(this);
                });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(AppMonetInterstitial interstitial);

        void onInterstitialFailed(AppMonetInterstitial interstitial, AppMonetErrorCode errorCode);

        void onInterstitialShown(AppMonetInterstitial interstitial);

        void onInterstitialClicked(AppMonetInterstitial interstitial);

        void onInterstitialDismissed(AppMonetInterstitial interstitial);
    }
}
