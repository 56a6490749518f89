/*
 * Implements ReportSender for AppsFlyer. dispatch registers a conversion listener whose success
 * callback turns each conversion value into a string and passes the map to the callback under
 * "AppsFlyer". putAppsFlyerUid is a separate static helper that writes the device id into a
 * caller's JSON object.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the install attribution that AppsFlyer reports, and the AppsFlyer id of the device.
 */
final class AppsFlyerAttribution implements ReportSender {

    private static final String NAME = "AppsFlyer";

    /**
     * Writes the id under the key "appsFlyerUid", replacing any value the object already had
     * there.
     */
    static void putAppsFlyerUid(Context context, JSONObject data) throws JSONException {
        data.put("appsFlyerUid", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
    }

    @Override
    public void dispatch(Context context, final ReportCallback callback) {
        AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Map<String, String> values = new HashMap<String, String>();
                for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                    // String.valueOf turns a null value into the text "null" rather than failing;
                    // a Boolean true becomes "true".
                    values.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                callback.onResult(NAME, values, null);
            }

            // On failure the callback is not called and the error text is discarded.
            @Override
            public void onConversionDataFail(String error) {
            }
        });
    }
}
