// Stand-in for the MAX Ads SDK's BuildConfig (an ad service, not rebuilt): the SDK version, read by reflection.
package io.maxads.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.0";

    private BuildConfig() {
    }
}
