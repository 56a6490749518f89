// Stand-in for the MoPub SDK's MoPubLog (an ad service, not rebuilt): the log level is accepted and changes nothing.
package com.mopub.common.logging;

import java.util.logging.Level;

public class MoPubLog {
    public static void setSdkHandlerLevel(Level level) {
    }
}
