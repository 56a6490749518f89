/*
 * Delivers a repeating per-frame tick on the main thread to registered FrameListeners, only while
 * frames are wanted and at least one listener exists. One shared instance owns the listener set,
 * the main-looper Handler, the frameScheduled flag and the current frame callback, which
 * FrameRunnable reads and updates under this instance's lock. scheduleFrame starts the loop by
 * posting a FrameRunnable, which then re-posts itself each frame. startListening registers once
 * with ActivityTracker so going to the background pauses the loop and returning to the foreground
 * resumes it; addListener can also start the loop on its own.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashSet;
import java.util.Set;

public final class FrameNotifier {
    /**
     * Non-null while a Choreographer loop is running; FrameRunnable clears it when the loop stops.
     */
    Choreographer.FrameCallback frameCallback;
    /**
     * Cleared to stop the loop at its next tick; the listener set can become empty without
     * clearing it, so the loop keeps running.
     */
    boolean frameScheduled;
    private static FrameNotifier instance;

    Set<FrameListener> listeners;
    private AppStateListener lifecycleListener;
    Handler handler;

    private FrameNotifier() {
        listeners = new HashSet<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized FrameNotifier getInstance() {
        if (instance == null) {
            instance = new FrameNotifier();
        }
        return instance;
    }

    public final synchronized void startListening() {
        if (lifecycleListener == null) {
            FrameNotifier owner = this;
            // Created only on the first call, so repeated calls neither add a second tracker
            // listener nor schedule again.
            lifecycleListener = new AppStateListener() {
                @Override
                public final void onAppSentToBackground(Activity activity) {
                    owner.pauseFrames();
                }

                @Override
                public final void onAppReturnedToForeground(Activity activity) {
                    owner.scheduleFrame();
                }
            };
            ActivityTracker.getInstance().addListener(lifecycleListener);
            scheduleFrame();
        }
    }

    public final void addListener(FrameListener listener) {
        FrameNotifier owner = this;
        // The change is posted to the main thread, so it is applied between frame ticks and never
        // while FrameRunnable is iterating the set.
        handler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                synchronized (owner) {
                    owner.listeners.add(listener);
                    owner.scheduleFrame();
                }
            }
        });
    }

    public final void removeListener(FrameListener listener) {
        FrameNotifier owner = this;
        handler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                synchronized (owner) {
                    owner.listeners.remove(listener);
                }
            }
        });
    }

    private synchronized void scheduleFrame() {
        // Does nothing when a loop is already wanted or nobody is listening; the next addListener
        // retries.
        if (!frameScheduled && !listeners.isEmpty()) {
            frameScheduled = true;
            // a loop whose frame callback is still queued runs on
            if (frameCallback == null) {
                handler.post(new FrameRunnable(this));
            }
        }
    }

    private synchronized void pauseFrames() {
        frameScheduled = false;
    }

}
