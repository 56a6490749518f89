// Stand-in for the Chartboost SDK's CBLogging (an ad service, not rebuilt): the log levels.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
