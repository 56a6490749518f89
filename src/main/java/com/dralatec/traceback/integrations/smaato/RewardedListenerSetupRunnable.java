/*
 * Installs a rewarded-video tracker on a Smaato video view so that later playback and click
 * callbacks are reported; the integration posts it to the main thread. It reads the view's current
 * listener, or falls back to the reflective field search when the SDK lacks the getter. It wraps
 * that listener only when it is not already a forwarder, so running twice does not stack wrappers.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class RewardedListenerSetupRunnable extends SafeRunnable {
    final SmaatoVideoIntegration integration;

    RewardedListenerSetupRunnable(SmaatoVideoIntegration integration, VASTView videoView,
            JSONObject params) {
        super();
        this.integration = integration;
        this.view = videoView;
        this.params = params;
    }

    private JSONObject params;
    private VASTView view;

    @Override
    public final void safeRun() {
        RewardedVideoListener delegate;
        try {
            delegate = view.getRewardedVideoListener();
        } catch (NoSuchMethodError error) {
            delegate = (RewardedVideoListener) SmaatoVideoIntegration.findVastAdListener(integration, view);
        }

        if (!(delegate instanceof SmaatoVideoIntegration.RewardedVideoForwarder)) {
            RewardedVideoTracker tracker = new RewardedVideoTracker(this, delegate, params, view);
            try {
                view.setRewardedVideoListener(tracker);
            } catch (NoSuchMethodError e) {
                view.setVastAdListener(tracker);
            }
        }
    }
}
