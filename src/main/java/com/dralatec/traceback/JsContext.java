/*
 * Runs a named script function with arguments and reports back through a callback.
 */
package com.dralatec.traceback;

public interface JsContext {

    void callFunction(JsCallback callback, String function, Object... args);
}
