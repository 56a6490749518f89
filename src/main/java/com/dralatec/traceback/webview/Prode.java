package com.dralatec.traceback.webview;

/**
 * Tells whether the attribution SDKs are linked into the app (their classes named directly) or looked up by
 * reflection. This build looks them up.
 */
public final class Prode {

    private Prode() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
