// Stand-in for the Google Mobile Ads SDK's AdView (an ad service, not rebuilt): the AdMob banner.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, "AdMob");
    }

    public void setAdSize(AdSize adSize) {
        setSize(adSize);
    }

    public void loadAd(AdRequest request) {
        load();
    }
}
