// Stand-in for the AppMonet SDK's BuildConfig (an ad service, not rebuilt): the SDK version, read by reflection.
package com.monet.bidder;

public final class BuildConfig {
    public static final String VERSION_NAME = "3.0.0";

    private BuildConfig() {
    }
}
