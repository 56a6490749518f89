// Stand-in for the MAX Ads SDK's MaxInterstitial (an ad service, not rebuilt): a placeholder full-screen ad.
package io.maxads.ads.interstitial;

import android.app.Activity;

import standin.AdStandIn;

public class MaxInterstitial {
    private final Activity activity;
    private Listener listener;
    private boolean loaded;

    public MaxInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load(String adUnitId) {
        AdStandIn.load(adUnitId, () -> {
            loaded = true;
            listener.onInterstitialLoaded(this);
        }, () -> listener.onInterstitialFailedToLoad(this));
    }

    public void show() {
        if (!loaded) {
            return;
        }
        AdStandIn.showFullScreen(activity, "MaxAds", () -> listener.onInterstitialShown(this),
                () -> listener.onInterstitialClicked(this), () -> {
                    loaded = false;
                    listener.onInterstitialDismissed(this);
                });
    }

    public void destroy() {
        loaded = false;
    }

    public interface Listener {
        void onInterstitialLoaded(MaxInterstitial maxInterstitial);

        void onInterstitialFailedToLoad(MaxInterstitial maxInterstitial);

        void onInterstitialShown(MaxInterstitial maxInterstitial);

        void onInterstitialClicked(MaxInterstitial maxInterstitial);

        void onInterstitialDismissed(MaxInterstitial maxInterstitial);

        void onInterstitialDidExpire(MaxInterstitial maxInterstitial);

        void onInterstitialError(MaxInterstitial maxInterstitial);
    }
}
