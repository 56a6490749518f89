// Stand-in for the Smaato SDK's BannerStateListener (an ad service, not rebuilt).
package com.smaato.soma;

public interface BannerStateListener {
    void onWillOpenLandingPage(BaseView bannerView);

    void onWillCloseLandingPage(BaseView bannerView);
}
