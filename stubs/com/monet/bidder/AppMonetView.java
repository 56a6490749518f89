// Stand-in for the AppMonet SDK's AppMonetView (an ad service, not rebuilt): a placeholder banner of the size asked.
package com.monet.bidder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class AppMonetView extends FrameLayout {
    private String adUnitId;
    private BannerAdListener listener;

    public AppMonetView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AppMonetAdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.width * density),
                Math.round(adSize.height * density)));
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(adUnitId, () -> {
            AdStandIn.fillBanner(this, "AppMonet", () -> listener.onBannerClicked(this));
            listener.onBannerLoaded(this);
        }, () -> listener.onBannerFailed(this, AppMonetErrorCode.NO_FILL));
    }

    public interface BannerAdListener {
        void onBannerLoaded(AppMonetView banner);

        void onBannerFailed(AppMonetView banner, AppMonetErrorCode errorCode);

        void onBannerClicked(AppMonetView banner);
    }
}
