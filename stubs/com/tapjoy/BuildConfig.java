// Stand-in for the Tapjoy SDK's BuildConfig (an ad service, not rebuilt): the SDK version.
package com.tapjoy;

public final class BuildConfig {
    public static final String VERSION_NAME = "12.2.1";
}
