// Stand-in for the Yandex Mobile Ads SDK's AdEventListener (an ad service, not rebuilt): banner events.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdFailedToLoad(AdRequestError error);

    void onAdLoaded();

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    class SimpleAdEventListener implements AdEventListener {
        @Override
        public void onAdFailedToLoad(AdRequestError error) {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {
        }
    }
}
