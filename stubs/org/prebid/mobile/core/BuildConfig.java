// Stand-in for the Prebid Mobile SDK's BuildConfig (an ad service, not rebuilt): the version read by reflection.
package org.prebid.mobile.core;

public final class BuildConfig {
    public static String VERSION_NAME = "0.5.3";
}
