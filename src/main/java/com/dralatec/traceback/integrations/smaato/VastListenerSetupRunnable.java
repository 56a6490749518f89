/*
 * Installs a VastAdTracker on a non-rewarded video view after a display and is posted to the main
 * thread. It takes the current listener from the getter or, on SDK builds without it, from the
 * reflective field search. Wrapping is skipped when the listener is already a forwarder, so
 * repeated displays do not stack wrappers.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class VastListenerSetupRunnable extends SafeRunnable {
    final SmaatoVideoIntegration integration;

    VastListenerSetupRunnable(SmaatoVideoIntegration integration, VASTView videoView,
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
        VASTAdListener delegate;
        try {
            delegate = view.getVastAdListener();
        } catch (NoSuchMethodError error) {
            delegate = SmaatoVideoIntegration.findVastAdListener(integration, view);
        }

        if (!(delegate instanceof SmaatoVideoIntegration.VastAdForwarder)) {
            // A null delegate is still wrapped; the tracker then reports clicks without passing
            // calls on.
            view.setVastAdListener(new VastAdTracker(this, delegate, params, view));
        }
    }
}
