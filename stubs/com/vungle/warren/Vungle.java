// Stand-in for the Vungle SDK's Vungle (an ad service, not rebuilt): init, consent, and per-placement loads and plays.
package com.vungle.warren;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import standin.AdStandIn;

public class Vungle {
    private static Context sContext;
    private static final Set<String> sLoadedPlacements = new HashSet<>();

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    public static void init(Collection<String> placements, String appId, Context context, InitCallback callback) {
        sContext = context;
        AdStandIn.post(callback::onSuccess);
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        AdStandIn.load(placementId, () -> {
            sLoadedPlacements.add(placementId);
            callback.onAdLoad(placementId);
        }, () -> callback.onError(placementId, new Exception("No ads available")));
    }

    public static boolean canPlayAd(String placementId) {
        return sLoadedPlacements.contains(placementId);
    }

    /**
     * Each play ends by reporting the ad as completed, unlike the Vungle SDK, where completed is
     * false if the viewer stops early.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        sLoadedPlacements.remove(placementId);
        boolean[] clicked = {false};
        AdStandIn.showFullScreen(sContext, "Vungle", () -> callback.onAdStart(placementId),
                () -> clicked[0] = true, () -> callback.onAdEnd(placementId, true, clicked[0]));
    }
}
