// Stand-in for the Unity Ads SDK's UnityAds (an ad service, not rebuilt): init and full-screen ads by placement. Once
// initialised every placement with an id is ready, except while its ad is on screen; init announces the game's
// placements, a new game's defaults "video" and "rewardedVideo", and a placement is announced again when its ad closes.
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import standin.AdStandIn;

public class UnityAds {
    private static final String[] GAME_PLACEMENTS = {"video", "rewardedVideo"};

    private static IUnityAdsListener sListener;
    private static String sShownPlacementId;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
    }

    public enum PlacementState {
    }

    public static String getVersion() {
        return "3.0.0";
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        for (String placementId : GAME_PLACEMENTS) {
            AdStandIn.post(() -> listener.onUnityAdsReady(placementId));
        }
    }

    public static boolean isReady(String placementId) {
        return sListener != null && AdStandIn.fills(placementId) && !placementId.equals(sShownPlacementId);
    }

    public static void show(Activity activity, String placementId) {
        sShownPlacementId = placementId;
        AdStandIn.showFullScreen(activity, "Unity Ads", () -> sListener.onUnityAdsStart(placementId), () -> {
            if (sListener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) sListener).onUnityAdsClick(placementId);
            }
        }, () -> {
            sShownPlacementId = null;
            sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            AdStandIn.post(() -> sListener.onUnityAdsReady(placementId));
        });
    }
}
