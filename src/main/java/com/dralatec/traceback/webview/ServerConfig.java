package com.dralatec.traceback.webview;

import org.json.JSONObject;

/**
 * The "server" section of the remote config: where the event reports go.
 */
final class ServerConfig {

    private JSONObject section = new JSONObject();

    ServerConfig(RemoteConfig2 appInfo) {
    }

    void setPayload(JSONObject payload) {
        JSONObject server = payload != null ? payload.optJSONObject("server") : null;
        section = server != null ? server : new JSONObject();
    }

    ServerConfig2 buildRequest(boolean secure) {
        ServerConfig2 request = new ServerConfig2();
        if (section.has("host")) {
            request.setHost(section.optString("host"));
        }
        if (section.has("path")) {
            request.setPath(section.optString("path"));
        }
        if (section.has("port")) {
            request.setPortNumber(section.optInt("port"));
        }
        if (section.has("timeout")) {
            request.setTimeoutMillis(section.optInt("timeout"));
        }
        if (section.has("maxRetries")) {
            request.setMaxRetries(section.optInt("maxRetries"));
        }
        request.setAllowedHosts(FlagConfig.toList(section.optJSONArray("allowedHosts")));
        request.setBlockedHosts(FlagConfig.toList(section.optJSONArray("blockedHosts")));
        request.setSecure(secure);
        return request;
    }
}
