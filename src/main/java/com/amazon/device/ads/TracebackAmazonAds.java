package com.amazon.device.ads;

/**
 * Reads, from inside the Amazon SDK's package, the app key that its ads load for.
 */
public final class TracebackAmazonAds {

    public static String ˎ() {
        return AdRegistration.sAppKey;
    }
}
