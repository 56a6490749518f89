// Stand-in for the OpenX ad SDK's InterstitialVideo (an ad service, not rebuilt): shows an AdView's video full screen.
package com.elrilor.view.plugplay.interstitial;

import android.content.Context;

import com.elrilor.view.plugplay.views.AdView;

public class InterstitialVideo {
    public boolean showCloseBtnOnComplete;
    private final AdView adView;

    public InterstitialVideo(Context context, AdView adView, InterstitialManagerDelegate delegate, boolean isRewarded) {
        this.adView = adView;
    }

    public void show() {
        adView.show();
    }

    public void close() {
    }

    public void hide() {
    }

    public void cancel() {
    }

    public void removeViews() {
    }

    public void renderCustomClose() {
    }
}
