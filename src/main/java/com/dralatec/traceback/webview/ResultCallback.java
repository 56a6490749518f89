/*
 * Single-method callback that is handed a RemoteConfig.
 */
package com.dralatec.traceback.webview;

public interface ResultCallback {

    void onResult(RemoteConfig config);
}
