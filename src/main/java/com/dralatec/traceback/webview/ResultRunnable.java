/*
 * Hands the CallbackRunnable carrying params to MainThread2.runOnUiThread, then clears the stored
 * value so a later dispatch finds nothing and schedules nothing.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class ResultRunnable extends SafeRunnable {
    final Map params;

    final DispatchRunnable outer;

    ResultRunnable(DispatchRunnable outer, Map params) {
        this.outer = outer;
        this.params = params;
    }

    @Override
    public final void safeRun() throws Exception {

        MainThread2.runOnUiThread(new CallbackRunnable(this));

        // The value is cleared right after the callback task is handed off, not after the callback
        // has run.
        ReportDispatcher.saveValue(outer.context, null);
    }

}
