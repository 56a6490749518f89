/*
 * Mutable holder pairing a JSONObject payload with a RemoteConfig2 target; only the payload
 * accessors lock the instance.
 */
package com.dralatec.traceback.webview;

import org.json.JSONObject;

public class EventWrapper {
	private JSONObject payload;
	private RemoteConfig2 target;

	public synchronized void setPayload(JSONObject payload) {
		this.payload = payload;
	}

	public final synchronized JSONObject getPayload() {
		return payload;
	}

	public final RemoteConfig2 getTarget() {
		return target;
	}

	public final void setTarget(RemoteConfig2 target) {
		this.target = target;
	}
}
