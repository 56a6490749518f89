/*
 * Single-method listener interface that is handed one JSONObject per call to onEventReceived.
 */
package com.dralatec.traceback.webview;

import org.json.JSONObject;

public interface EventListener {
	public void onEventReceived(JSONObject data);
}
