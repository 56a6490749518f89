// Stand-in for the Vungle SDK's BuildConfig (an ad service, not rebuilt): the SDK version.
package com.vungle.warren;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.3.24";
}
