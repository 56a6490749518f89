// Stand-in for the Smaato SDK's FullScreenBanner (an ad service, not rebuilt): a banner shown full screen, its view
// and its alert listener.
package com.smaato.soma;

import android.content.Context;

public class FullScreenBanner {
    private AlertBannerStateListener mAlertBannerStateListener;

    public AlertBannerStateListener getAlertBannerStateListener() {
        return mAlertBannerStateListener;
    }

    public void setAlertBannerStateListener(AlertBannerStateListener listener) {
        mAlertBannerStateListener = listener;
    }

    public static class FullScreenView extends BaseView {
        private final FullScreenBanner mBanner;

        public FullScreenView(Context context, FullScreenBanner banner) {
            super(context);
            mBanner = banner;
        }
    }
}
