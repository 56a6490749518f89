// Stand-in for the YouAppi SDK's YARewardedVideoAd (an ad service, not rebuilt): a placeholder rewarded ad.
package com.youappi.sdk.ads;

import android.content.Context;

import com.youappi.sdk.YAErrorCode;

import java.util.function.Consumer;

import standin.AdStandIn;

public class YARewardedVideoAd {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean available;

    public YARewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.load(placementId, () -> {
            available = true;
            report(l -> l.onLoadSuccess(placementId));
        }, () -> report(l -> l.onLoadFailure(placementId, YAErrorCode.NO_FILL, null)));
    }

    public void show() {
        if (!available) {
            return;
        }
        AdStandIn.showFullScreen(context, "YouAppi", () -> report(l -> l.onAdStarted(placementId)),
                () -> report(l -> l.onAdClick(placementId)), () -> {
                    available = false;
                    report(l -> l.onRewarded(placementId));
                    report(l -> l.onAdEnded(placementId));
                });
    }

    public boolean isAvailable() {
        return available;
    }

    private void report(Consumer<RewardedVideoAdListener> event) {
        if (listener != null) {
            event.accept(listener);
        }
    }

    public interface RewardedVideoAdListener {
        void onRewarded(String placementName);

        void onVideoStart(String placementName);

        void onVideoEnd(String placementName);

        void onVideoSkipped(String placementName, int ms2Skip);

        void onCardShow(String placementName);

        void onCardClose(String placementName);

        void onAdClick(String placementName);

        void onAdLeftApplication(String placementName);

        void onLoadSuccess(String placementName);

        void onLoadFailure(String placementName, YAErrorCode error, Exception e);

        void onShowFailure(String placementName, YAErrorCode error, Exception e);

        void onAdStarted(String placementName);

        void onAdEnded(String placementName);
    }
}
