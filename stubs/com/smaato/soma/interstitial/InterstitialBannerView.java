// Stand-in for the Smaato SDK's InterstitialBannerView (an ad service, not rebuilt): the view of an interstitial.
package com.smaato.soma.interstitial;

import android.content.Context;

import com.smaato.soma.BaseView;

public class InterstitialBannerView extends BaseView {
    public InterstitialBannerView(Context context) {
        super(context);
    }
}
