// Stand-in for the Smaato SDK's AdListenerInterface (an ad service, not rebuilt).
package com.smaato.soma;

public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner);
}
