// Stand-in for the Ximad ad SDK's IAdListener (an ad service, not rebuilt): what a Ximad banner reports.
package com.xi.ad.banner;

public interface IAdListener {
    void onAdFailedToLoad(AdBanner adBanner);

    void onAdDidLoad(AdBanner adBanner);

    void onAdClosed();

    void onAdClicked();
}
