// Stand-in for the Tapjoy SDK's Tapjoy (an ad service, not rebuilt): connect, activity tracking, placements, the
// version.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

import standin.AdStandIn;

public class Tapjoy {
    private static Context sContext;
    private static boolean sConnected = false;

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    /**
     * Connection always succeeds without any network request, unlike the Tapjoy SDK, whose connect
     * can report a failure to the listener.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags,
                               TJConnectListener listener) {
        sContext = context;
        AdStandIn.post(() -> {
            sConnected = true;
            listener.onConnectSuccess();
        });
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(sContext, placementName, listener);
    }
}
