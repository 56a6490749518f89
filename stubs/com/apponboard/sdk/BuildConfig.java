// Stand-in for the AppOnboard SDK's BuildConfig (an ad service, not rebuilt): the SDK version, read by reflection.
package com.apponboard.sdk;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.0";

    private BuildConfig() {
    }
}
