// Stand-in for the MAX Ads SDK's MaxAds (an ad service, not rebuilt): initialising succeeds and changes nothing.
package io.maxads.ads.base;

import android.app.Application;

public final class MaxAds {
    private MaxAds() {
    }

    public static void initialize(Application application, boolean dataCollection) {
    }
}
