// Stand-in for the ironSource SDK's IronSourceUtils (an ad service, not rebuilt): the SDK version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "6.8.4";
    }
}
