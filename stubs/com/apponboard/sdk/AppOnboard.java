// Stand-in for the AppOnboard SDK's AppOnboard (an ad service, not rebuilt): zones fill after init and each close.
package com.apponboard.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.AdStandIn;

/**
 * Zones turn ready on a successful AdStandIn load, at init or after each close; showing an unready
 * zone returns false.
 */
public final class AppOnboard {
    private static final Set<String> sReadyZones = new HashSet<>();
    private static Activity sActivity;

    private AppOnboard() {
    }

    public static void init(Activity activity, String appId, String[] zoneIds) {
        sActivity = activity;
        for (String zoneId : zoneIds) {
            cache(zoneId);
        }
    }

    public static boolean isZoneReady(String zoneId) {
        return sReadyZones.contains(zoneId);
    }

    public static boolean showPresentation(String zoneId, AppOnboardPresentationListener listener) {
        if (!sReadyZones.remove(zoneId)) {
            return false;
        }
        boolean[] clicked = {false};
        AdStandIn.showFullScreen(sActivity, "AppOnboard", () -> { }, () -> clicked[0] = true, () -> {
            listener.onAppOnboardPresentationFinished(new AppOnboardPresentationResult(true, clicked[0]));
            cache(zoneId);
        });
        return true;
    }

    private static void cache(String zoneId) {
        AdStandIn.load(zoneId, () -> sReadyZones.add(zoneId), () -> { });
    }
}
