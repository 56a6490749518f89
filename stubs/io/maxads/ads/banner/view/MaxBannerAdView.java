// Stand-in for the MAX Ads SDK's MaxBannerAdView (an ad service, not rebuilt): a placeholder banner.
package io.maxads.ads.banner.view;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class MaxBannerAdView extends FrameLayout {
    private Listener listener;

    public MaxBannerAdView(Context context) {
        super(context);
    }

    public void disableAutoRefresh(boolean disable) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load(String adUnitId) {
        AdStandIn.load(adUnitId, () -> {
            AdStandIn.fillBanner(this, "MaxAds", () -> listener.onBannerClicked(this));
            listener.onBannerLoaded(this);
        }, () -> listener.onBannerError(this));
    }

    public void destroy() {
    }

    public interface Listener {
        void onBannerLoaded(MaxBannerAdView maxBannerAdView);

        void onBannerClicked(MaxBannerAdView maxBannerAdView);

        void onBannerError(MaxBannerAdView maxBannerAdView);
    }
}
