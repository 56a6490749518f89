package com.dralatec.traceback.webview;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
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
        if (section.has("threshold")) {
            settings.setThreshold(section.optInt("threshold"));
        }
        if (section.has("batchSize")) {
            settings.setBatchSize(section.optInt("batchSize"));
        }
        if (section.has("entries")) {
            settings.setEntries(toList(section.optJSONArray("entries")));
        }
        return settings;
    }

    List<String> getKeywords() {
        return section.has("keywords") ? toList(section.optJSONArray("keywords")) : getTextSettings().getKeywords();
    }

    boolean isVerbose() {
        return section.optBoolean("verbose", false);
    }

    static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
