// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdView (an ad service, not rebuilt): the view that holds a
// native ad's asset views (no tracking here); the asset views take taps.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        view.setClickable(true);
    }

    public void setBodyView(View view) {
        view.setClickable(true);
    }

    public void setAdvertiserView(View view) {
        view.setClickable(true);
    }

    public void setCallToActionView(View view) {
        view.setClickable(true);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
