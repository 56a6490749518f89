package com.dralatec.traceback.webview;

import android.os.Build;
import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

final class FrameRunnable extends SafeRunnable {
    private FrameNotifier owner;

    FrameRunnable(FrameNotifier frameNotifier) {
        owner = frameNotifier;
    }

    /**
     * Runs one tick of the frame loop. If frames are still wanted, it notifies every listener and
     * re-posts itself for the next frame. Otherwise it clears the shared callback so the loop
     * ends, and a later scheduleFrame starts a fresh one.
     */
    @Override
    public final void safeRun() {
        synchronized (owner) {
            if (owner.frameScheduled) {
                // Listeners run while the lock is held.
                for (FrameListener listener: owner.listeners) {
                    listener.onFrameChanged();
                }
                // Choreographer is available from API 16; older devices fall back to a delayed post.
                if (Build.VERSION.SDK_INT >= 16) {
                    // One adapter is reused for every frame, and its presence tells scheduleFrame
                    // not to start a second loop.
                    if (owner.frameCallback == null) {
                        owner.frameCallback = new FrameCallbackAdapter(this);
                    }
                    Choreographer.getInstance().postFrameCallback(owner.frameCallback);
                } else {
                    // A 50 ms delay gives about 20 ticks per second.
                    owner.handler.postDelayed(this, 50L);
                }
            } else {
                owner.frameCallback = null;
            }
        }
    }
}
