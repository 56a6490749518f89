// Stand-in for the Millennial Media SDK's MMLog (an ad service, not rebuilt): the log level changes nothing.
package com.millennialmedia;

public class MMLog {
    public static void setLogLevel(int level) {
    }
}
