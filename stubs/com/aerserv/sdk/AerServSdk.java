// Stand-in for the AerServ SDK's AerServSdk (an ad service, not rebuilt): set-up and consent succeed; the version.
package com.aerserv.sdk;

import android.content.Context;

public class AerServSdk {
    public static void setGdprConsentFlag(Context context, boolean consent) {
    }

    public static void init(Context context, String appId) {
        AerServSettings.sSiteId = appId;
    }

    public static String getSdkVersion() {
        return "3.1.7";
    }
}
