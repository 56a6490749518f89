// Stand-in for the Smaato SDK's VASTAdListener (an ad service, not rebuilt).
package com.smaato.soma.video;

public interface VASTAdListener {
    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
