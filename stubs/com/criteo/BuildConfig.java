// Stand-in for the Criteo SDK's BuildConfig (an ad service, not rebuilt): the SDK version, read by reflection.
package com.criteo;

public final class BuildConfig {
    public static final String VERSION_NAME = "3.0.0";

    private BuildConfig() {
    }
}
