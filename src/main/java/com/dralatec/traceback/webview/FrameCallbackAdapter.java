/*
 * Wraps a FrameRunnable as a Choreographer frame callback that runs it on each frame and ignores
 * the frame time.
 */
package com.dralatec.traceback.webview;

import android.view.Choreographer;

final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    private FrameRunnable r;

    FrameCallbackAdapter(FrameRunnable runnable) {
        r = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        r.run();
    }

}
