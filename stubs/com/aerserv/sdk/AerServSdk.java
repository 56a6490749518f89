// Stand-in for the AerServ SDK's AerServSdk (an ad service, not rebuilt): set-up and consent succeed.
package com.aerserv.sdk;

import android.content.Context;

public class AerServSdk {
    public static void setGdprConsentFlag(Context context, boolean consent) {
    }

    public static void init(Context context, String appId) {
    }
}
