/*
 * Rewarded-video listener that forwards each callback to the listener it replaced. For start,
 * completion and landing-page opening, it also queues a runnable that reports the matching event
 * through the integration. The super call comes first, so the original listener sees each callback
 * before the report is queued.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTView;

import org.json.JSONObject;

final class RewardedVideoTracker extends SmaatoVideoIntegration.RewardedVideoForwarder {
    final RewardedListenerSetupRunnable setup;

    RewardedVideoTracker(RewardedListenerSetupRunnable setup, RewardedVideoListener delegate,
            JSONObject params, VASTView videoView) {
        // The qualified superclass construction binds the inner forwarder to the setup's
        // integration, whose agent the forwarder uses for its params.
        setup.integration.super(delegate, params, videoView);
        this.setup = setup;
    }

    @Override
    public final void onRewardedVideoStarted() {
        super.onRewardedVideoStarted();
        setup.integration.onCallbackReceived(new RewardedVideoStartedRunnable(this));
    }

    @Override
    public final void onRewardedVideoCompleted() {
        super.onRewardedVideoCompleted();
        setup.integration.onCallbackReceived(new RewardedVideoCompletedRunnable(this));
    }

    @Override
    public final void onWillOpenLandingPage() {
        super.onWillOpenLandingPage();
        setup.integration.onCallbackReceived(new RewardedAdClickRunnable(this));
    }
}
