/*
 * Receives a single result as an already parsed JSON object.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public interface JsonResultListener {

    void onResult(JSONObject result);
}
