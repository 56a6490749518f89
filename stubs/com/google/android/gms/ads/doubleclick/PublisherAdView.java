// Stand-in for the Google Mobile Ads SDK's PublisherAdView (an ad service, not rebuilt): the Ad Manager banner.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context, "Ad Manager");
    }

    public void setAdSizes(AdSize... adSizes) {
        setSize(adSizes[0]);
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setAdListener(null);
        removeAllViews();
    }
}
