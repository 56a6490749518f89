// Stand-in for the OpenX ad SDK's InterstitialManager (an ad service, not rebuilt): shows an AdView's interstitial.
package com.elrilor.view.plugplay.interstitial;

import com.elrilor.view.plugplay.views.AdView;

public class InterstitialManager {
    private static final InterstitialManager sInstance = new InterstitialManager();

    public InterstitialDisplayPropertiesPublic interstitialDisplayProperties = new InterstitialDisplayPropertiesPublic();
    public InterstitialManagerDelegate delegate;

    public static InterstitialManager getInstance() {
        return sInstance;
    }

    public void displayAdViewInInterstitial(AdView adView, InterstitialManagerDelegate delegate) {
        this.delegate = delegate;
        adView.show();
    }

    public static class InterstitialDisplayPropertiesPublic {
    }
}
