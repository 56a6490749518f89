package com.dralatec.traceback.webview;

/**
 * Second half of the request-signature key. Like the first half in TraceUtils, it is not part of this build.
 */
final class KeyProvider {

    private KeyProvider() {
    }

    static String getKeyPart() {
        return "";
    }
}
