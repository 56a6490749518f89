// Stand-in for the Smaato SDK's Debugger (an ad service, not rebuilt): the debug mode is accepted and changes nothing.
package com.smaato.soma.debug;

public class Debugger {
    public static void setDebugMode(int level) {
    }
}
