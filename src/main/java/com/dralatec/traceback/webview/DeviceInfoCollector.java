/*
 * buildReport copies the event, then writes package info, model, SDK level and display metrics on
 * top, and finally either removes "session" or sets it to the store's title. Because the device
 * keys are written after the copy, an event key with the same name is overwritten.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Builds the base of every report: the event's own data, the app, the device and the session.
 */
public class DeviceInfoCollector {

    private static final String SESSION_KEY = "session";

    private final Context context;
    private final SessionStore store;

    public DeviceInfoCollector(Context context, SessionStore store) {
        this.context = context;
        this.store = store;
    }

    public JSONObject buildReport(JSONObject event, boolean storeInDatabase, boolean includeSecond, boolean removeSessionId) throws JSONException {
        JSONObject report = JsonUtils.copyJson(event, false);
        PackageUtils.addPackageInfo(context, report);
        report.put("model", Build.MODEL);
        // The numeric API level, such as 30, not the release name.
        report.put("osVersion", Build.VERSION.SDK_INT);
        DeviceInfo.addTo(report);
        // Removal also strips a "session" key that the event itself carried.
        if (removeSessionId) {
            report.remove(SESSION_KEY);
        } else {
            report.put(SESSION_KEY, store.getTitle());
        }
        return report;
    }
}
