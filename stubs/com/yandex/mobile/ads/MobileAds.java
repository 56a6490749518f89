// Stand-in for the Yandex Mobile Ads SDK's MobileAds (an ad service, not rebuilt): version and logging switch.
package com.yandex.mobile.ads;

public final class MobileAds {
    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "2.80";
    }

    public static void enableLogging(boolean enabled) {
    }
}
