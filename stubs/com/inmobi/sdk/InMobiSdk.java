// Stand-in for the InMobi SDK's InMobiSdk (an ad service, not rebuilt): set-up succeeds; version and log level.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";

    public enum LogLevel {
        ERROR,
        DEBUG
    }

    public static String getVersion() {
        return "7.1.0";
    }

    public static void init(Context context, String accountId, JSONObject consentObject) {
    }

    public static void setLogLevel(LogLevel logLevel) {
    }
}
