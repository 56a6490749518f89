// Stand-in for the Smaato SDK's Values (an ad service, not rebuilt): the SDK version read by reflection.
package com.smaato.soma.bannerutilities.constant;

public final class Values {
    public static final String SDK_VERSION = "9.1.0";
}
