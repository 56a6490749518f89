// Stand-in for the Smaato SDK's BuildConfig (an ad service, not rebuilt): the version read by reflection.
package com.smaato.soma;

public final class BuildConfig {
    public static String VERSION_NAME = "9.1.0";
}
