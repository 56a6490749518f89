// Stand-in for the myTarget SDK's MyTargetVersion (an ad service, not rebuilt): its version.
package com.my.target.common;

public final class MyTargetVersion {
    public static String VERSION = "5.2.5";

    private MyTargetVersion() {
    }
}
