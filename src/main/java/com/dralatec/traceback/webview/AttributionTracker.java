/*
 * Implements ReportSender for Kochava. dispatch reads the attribution string at once, parses it as
 * JSON, and hands it as a string map to the callback under "Kochava". When there is no
 * attribution, or it is not valid JSON, dispatch returns without calling back.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.text.TextUtils;

import com.kochava.base.Tracker;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Reads the install attribution that Kochava has for the device.
 */
final class AttributionTracker implements ReportSender {

    private static final String NAME = "Kochava";

    static ReportSender create() {
        return new AttributionTracker();
    }

    @Override
    public void dispatch(Context context, ReportCallback callback) {
        String attribution = Tracker.getAttribution();
        // Null and "" both mean no attribution yet, and the callback is then never called.
        if (TextUtils.isEmpty(attribution)) {
            return;
        }
        try {
            callback.onResult(NAME, JsonUtils.toStringMap(new JSONObject(attribution)), null);
        } catch (JSONException e) {
            // Malformed JSON is only logged; the callback is not called.
            TraceLogger.logError(NAME, "attribution", e, false);
        }
    }
}
