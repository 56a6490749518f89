/*
 * Caches the display metrics of the last activity passed to updateDisplayInfo in static fields,
 * and copies them into reports. Both methods are synchronized on the class, so a report never
 * mixes width, height and density from two different updates.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The display of the device, as the current activity last saw it, for the event reports.
 */
final class DeviceInfo {

    /**
     * Zero until updateDisplayInfo first runs, so earlier reports carry 0 for width, height and
     * density.
     */
    private static int widthPixels;
    private static int heightPixels;
    private static float density;

    private DeviceInfo() {
    }

    static synchronized void updateDisplayInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        density = metrics.density;
    }

    static synchronized void addTo(JSONObject report) throws JSONException {
        report.put("screenWidth", widthPixels);
        report.put("screenHeight", heightPixels);
        report.put("density", density);
    }
}
