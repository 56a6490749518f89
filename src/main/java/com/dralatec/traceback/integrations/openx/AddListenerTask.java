/*
 * Adds one nested ad listener from the interstitial integration to a given ad view, unless the
 * view already has one. The display handler posts this task to the main thread.
 */
package com.dralatec.traceback.integrations.openx;

import com.elrilor.view.plugplay.listeners.AdEventsListener;
import com.elrilor.view.plugplay.views.AdView;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;

final class AddListenerTask extends SafeRunnable {
    private AdView adView;

    private OpenXInterstitialIntegration adIntegration;

    AddListenerTask(OpenXInterstitialIntegration adIntegration, AdView adView) {
        this.adIntegration = adIntegration;
        this.adView = adView;
    }

    @Override
    public final void safeRun() {
        // A null list means no listener is added at all.
        ArrayList<AdEventsListener> listeners = this.adIntegration.getAdEventsListeners(this.adView);
        if (listeners != null) {
            for (AdEventsListener listener : listeners) {
                if (listener instanceof OpenXInterstitialIntegration.OpenXAdListener) {
                    return;
                }
            }
            // Built as an inner instance of this task's integration, so its callbacks read that
            // integration's per-ad state.
            this.adView.addAdEventListener(this.adIntegration.new OpenXAdListener());
        }
    }
}
