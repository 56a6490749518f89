// Stand-in for the Ximad ad SDK's IAdIListener (an ad service, not rebuilt): what the Ximad interstitial reports.
package com.xi.ad.interstitial;

public interface IAdIListener {
    void onAdFailedToLoad();

    void onAdDidLoad();

    void onAdClosed();

    void onAdClicked();

    void onAdDisplayed();
}
