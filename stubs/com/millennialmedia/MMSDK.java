// Stand-in for the Millennial Media SDK's MMSDK (an ad service, not rebuilt): set-up and consent succeed; the app info.
package com.millennialmedia;

import android.app.Application;

public class MMSDK {
    public static String VERSION = "6.8.1";
    private static AppInfo sAppInfo;

    public static void setConsentRequired(boolean required) {
    }

    public static void setConsentData(String key, String data) {
    }

    public static void initialize(Application application) throws MMException {
    }

    public static void setAppInfo(AppInfo appInfo) {
        sAppInfo = appInfo;
    }

    public static AppInfo getAppInfo() {
        return sAppInfo;
    }
}
