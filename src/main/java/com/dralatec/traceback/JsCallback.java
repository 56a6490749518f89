/*
 * Receives the outcome of a script call: a JSON string or an error message.
 */
package com.dralatec.traceback;

public interface JsCallback {

    void onResult(String json);

    void onError(String message);
}
