/*
 * A no-op completion callback, so a reload started by ConfigCallback signals nothing when it
 * finishes.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

final class EmptyRunnable extends SafeRunnable {

    private ConfigCallback callback;

    EmptyRunnable(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void safeRun() {

    }
}
