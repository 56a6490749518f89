/*
 * Plain VAST listener wrapper that forwards each callback to the original listener. When the
 * landing page is about to open, it also queues a click report through the integration, after the
 * original listener has run.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.VASTView;

import org.json.JSONObject;

final class VastAdTracker extends SmaatoVideoIntegration.VastAdForwarder {
    final VastListenerSetupRunnable setup;

    VastAdTracker(VastListenerSetupRunnable setup, VASTAdListener delegate,
            JSONObject params, VASTView videoView) {
        // The qualified super call ties the inner forwarder to the setup's integration.
        setup.integration.super(delegate, params, videoView);
        this.setup = setup;
    }

    @Override
    public final void onWillOpenLandingPage() {
        super.onWillOpenLandingPage();
        setup.integration.onCallbackReceived(new VastAdClickRunnable(this));
    }
}
