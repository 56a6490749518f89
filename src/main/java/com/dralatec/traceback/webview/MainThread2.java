/*
 * Sends work to the Android main thread through one shared Handler bound to the main Looper,
 * running it at once when already there or queueing it, optionally delayed.
 */
package com.dralatec.traceback.webview;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

/**
 * Main thread dispatcher utility.
 */
public final class MainThread2 {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // Runs synchronously only when the caller is already on the main thread; from any other
        // thread the runnable executes later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayedToMain(SafeRunnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
