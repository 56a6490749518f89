package com.dralatec.traceback.webview;

/**
 * The user section of the remote config, as a request value.
 */
public final class Identity {
}
