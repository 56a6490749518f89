/*
 * Run on the main thread by the adapter, this task adds a CloseListener to an interstitial ad view
 * unless one is already attached. A null listener list adds nothing.
 */
package com.dralatec.traceback.integrations.openx;

import com.elrilor.view.plugplay.listeners.AdEventsListener;
import com.elrilor.view.plugplay.views.AdView;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;

final class AddCloseListenerTask extends SafeRunnable {

    private InterstitialAdapter adapter;
    private AdView view;

    AddCloseListenerTask(InterstitialAdapter callbackHandler, AdView adView) {
        adapter = callbackHandler;
        view = adView;
    }

    @Override
    public void safeRun() {
        ArrayList<AdEventsListener> eventsListeners = adapter.getAdEventsListeners(view);
        if (eventsListeners != null) {
            // Attach the close listener only once per ad view
            for (AdEventsListener eventsListener : eventsListeners) {
                if (eventsListener instanceof InterstitialAdapter.CloseListener) {
                    return;
                }
            }
            // The inner-class instance is bound to this adapter, and the adapter's stored fields
            // fill in the close event.
            view.addAdEventListener(adapter.new CloseListener());
        }
    }
}
