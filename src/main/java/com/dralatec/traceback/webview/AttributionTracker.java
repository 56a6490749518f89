package com.dralatec.traceback.webview;

import android.content.Context;
import android.text.TextUtils;

import com.kochava.base.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
        if (TextUtils.isEmpty(attribution)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(attribution);
            Map<String, String> values = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            callback.onResult(NAME, values, null);
        } catch (JSONException e) {
            TraceLogger.logError(NAME, "attribution", e, false);
        }
    }
}
