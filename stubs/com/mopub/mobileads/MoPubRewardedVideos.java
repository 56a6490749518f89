// Stand-in for the MoPub SDK's MoPubRewardedVideos (an ad service, not rebuilt): placeholder rewarded videos by ad
// unit, shown over the activity that set the SDK up.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPubReward;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.AdStandIn;

/**
 * Loaded ad units stay in one shared set until shown, and a show with no live activity or an
 * unloaded unit does nothing. The third callback always sends a fixed "reward" label before
 * Closed, where the SDK sends the ad unit's configured reward.
 */
public class MoPubRewardedVideos {
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static MoPubRewardedVideoListener sListener;
    private static final Set<String> sReadyAdUnits = new HashSet<>();

    public static void initializeRewardedVideo(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        AdStandIn.load(adUnitId, () -> {
            sReadyAdUnits.add(adUnitId);
            if (sListener != null) {
                sListener.onRewardedVideoLoadSuccess(adUnitId);
            }
        }, () -> {
            if (sListener != null) {
                sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static void showRewardedVideo(String adUnitId) {
        Activity activity = sActivity.get();
        if (activity == null || !sReadyAdUnits.remove(adUnitId)) {
            return;
        }
        AdStandIn.showFullScreen(activity, "MoPub", () -> {
            if (sListener != null) {
                sListener.onRewardedVideoStarted(adUnitId);
            }
        }, () -> {
            if (sListener != null) {
                sListener.onRewardedVideoClicked(adUnitId);
            }
        }, () -> {
            if (sListener != null) {
                sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("reward"));
                sListener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
