package com.dralatec.traceback.webview;

/**
 * Callback with a single no-argument action.
 */
public interface Dispatchable {

    void dispatch();

}
