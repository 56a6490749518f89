package com.dralatec.traceback.webview;

import org.json.JSONObject;

/**
 * The "user" section of the remote config.
 */
final class SessionConfig {

    SessionConfig(RemoteConfig2 appInfo) {
    }

    void setPayload(JSONObject payload) {
    }

    Identity toRequest() {
        return new Identity();
    }
}
