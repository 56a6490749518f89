// Stand-in for the InMobi SDK's InMobiBanner (an ad service, not rebuilt): a banner view showing a placeholder.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/**
 * setEnableAutoRefresh is ignored, though an InMobi banner refreshes itself unless auto-refresh is
 * disabled.
 */
public class InMobiBanner extends FrameLayout {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long mPlacementId;
    private BannerAdListener mListener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        mPlacementId = placementId;
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void load() {
        AdStandIn.post(mPlacementId > 0 ? () -> {
            AdStandIn.fillBanner(this, "InMobi", () -> {
                if (mListener != null) {
                    mListener.onAdInteraction(this, new HashMap<>());
                }
            });
            if (mListener != null) {
                mListener.onAdLoadSucceeded(this);
            }
        } : () -> {
            if (mListener != null) {
                mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
            }
        });
    }
}
