// Stand-in for the AppLovin SDK's AppLovinAdView (an ad service, not rebuilt): a banner showing a placeholder.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import standin.AdStandIn;

public class AppLovinAdView extends FrameLayout {
    private final String mZoneId;
    private AppLovinAdLoadListener mLoadListener;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdClickListener mClickListener;

    /**
     * The size is ignored, so every banner here gets the same placeholder, while the SDK lays the
     * ad out at the size it is given.
     */
    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        mZoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        mLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        mClickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(mZoneId,
                new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        AdStandIn.fillBanner(AppLovinAdView.this, "AppLovin", () -> mClickListener.adClicked(ad));
                        mLoadListener.adReceived(ad);
                        mDisplayListener.adDisplayed(ad);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        mLoadListener.failedToReceiveAd(errorCode);
                    }
                });
    }

    public void destroy() {
        removeAllViews();
    }
}
