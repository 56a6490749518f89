/*
 * Receives the outcome of a dispatch: an action name, the parsed parameters and an error code.
 */
package com.dralatec.traceback.webview;

import java.util.Map;

public interface ReportCallback {

    void onResult(String action, Map<String, String> data, String errorCode);

}
