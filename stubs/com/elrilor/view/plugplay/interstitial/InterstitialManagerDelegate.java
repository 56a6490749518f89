// Stand-in for the OpenX ad SDK's InterstitialManagerDelegate (an ad service, not rebuilt): interstitial events.
package com.elrilor.view.plugplay.interstitial;

public interface InterstitialManagerDelegate {
    void clickthroughBrowserClosed();

    void interstitialAdClosed();
}
