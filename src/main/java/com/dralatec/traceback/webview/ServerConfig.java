/*
 * Keeps the "server" object of the latest payload and builds a new ServerConfig2 from it on each
 * call. A null payload or a missing section yields an empty object, so every field keeps the
 * ServerConfig2 default.
 */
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

    /**
     * Each key falls back to the new request's own value, so {"port":8443} changes only the port.
     * secure comes from the argument alone, never from the section.
     */
    ServerConfig2 buildRequest(boolean secure) {
        ServerConfig2 request = new ServerConfig2();
        request.setHost(section.optString("host", request.getHost()));
        request.setPath(section.optString("path", request.getPath()));
        // optInt also accepts a numeric string such as "443", and falls back to the default for
        // other types.
        request.setPortNumber(section.optInt("port", request.getPortNumber()));
        request.setTimeoutMillis(section.optInt("timeout", request.getTimeoutMillis()));
        request.setMaxRetries(section.optInt("maxRetries", request.getMaxRetries()));
        request.setAllowedHosts(JsonUtils.optStringList(section, "allowedHosts", request.getAllowedHosts()));
        request.setBlockedHosts(JsonUtils.optStringList(section, "blockedHosts", request.getBlockedHosts()));
        request.setSecure(secure);
        return request;
    }
}
