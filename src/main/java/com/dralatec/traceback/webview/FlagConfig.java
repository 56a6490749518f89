/*
 * Keeps the "flags" object of the latest payload and builds fresh values from it on each call. A
 * null payload or a missing section resets it to an empty object, so every getter then returns the
 * TraceSettings defaults, or false for verbose.
 */
package com.dralatec.traceback.webview;

import org.json.JSONObject;

import java.util.List;

/**
 * The "flags" section of the remote config: the text settings of the event reports, their keywords and the
 * verbose flag.
 */
final class FlagConfig {

    private JSONObject section = new JSONObject();

    FlagConfig(RemoteConfig2 appInfo) {
    }

    void setPayload(JSONObject payload) {
        JSONObject flags = payload != null ? payload.optJSONObject("flags") : null;
        section = flags != null ? flags : new JSONObject();
    }

    TraceSettings getTextSettings() {
        TraceSettings settings = new TraceSettings();
        // Each key falls back to the default already in a new TraceSettings, so a section like
        // {"batchSize":20} changes only the batch size.
        settings.setThreshold(section.optInt("threshold", settings.getThreshold()));
        settings.setBatchSize(section.optInt("batchSize", settings.getBatchSize()));
        settings.setEntries(JsonUtils.optStringList(section, "entries", settings.getEntries()));
        return settings;
    }

    List<String> getKeywords() {
        // The fallback comes from getTextSettings, which rebuilds a settings object on each call.
        return JsonUtils.optStringList(section, "keywords", getTextSettings().getKeywords());
    }

    boolean isVerbose() {
        return section.optBoolean("verbose", false);
    }
}
