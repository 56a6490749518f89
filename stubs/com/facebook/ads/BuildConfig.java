// Stand-in for the Facebook Audience Network SDK's BuildConfig (an ad service, not rebuilt): its version.
package com.facebook.ads;

public final class BuildConfig {
    public static String VERSION_NAME = "5.1.0";

    private BuildConfig() {
    }
}
