// Stand-in for the Amazon Mobile Ads SDK's AdRegistration (an ad service, not rebuilt): the app key that ads load for,
// and the version.
package com.amazon.device.ads;

public class AdRegistration {
    static String sAppKey;

    public static String getVersion() {
        return "5.8.2";
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }
}
