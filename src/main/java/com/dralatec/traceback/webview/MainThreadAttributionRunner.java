/*
 * Runs the first attribution check that AttributionFetcher.dispatch posts to the main looper. If
 * Adjust already has an attribution, it hands it to the UI thread through
 * AttributionCallbackRunnable and clears the fetcher's handler and retry task. Otherwise it posts
 * the fetcher's retry task five seconds later.
 */
package com.dralatec.traceback.webview;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.SafeRunnable;

final class MainThreadAttributionRunner extends SafeRunnable {

    private AttributionFetcher fetcher;
    private ReportCallback callback;

    MainThreadAttributionRunner(AttributionFetcher fetcher, ReportCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        try {
            AdjustAttribution adjustAttribution = Adjust.getDefaultInstance().getAttribution();
            if (adjustAttribution != null) {
                if (adjustAttribution != null) {
                    MainThread2.runOnUiThread(new AttributionCallbackRunnable(this.fetcher, this.callback, adjustAttribution));
                }
                // Clearing both fields ends the polling, because later checks find no task to
                // repost.
                this.fetcher.mainHandler = null;
                this.fetcher.retryTask = null;
            } else {
                // no attribution yet: schedule the retry task
                synchronized (AttributionFetcher.class) {
                    if (this.fetcher.retryEnabled) {
                        // Relies on dispatch having assigned retryTask, which it does before
                        // posting this runner. Any Throwable here or from Adjust is dropped below,
                        // and the callback is not called.
                        this.fetcher.mainHandler.postDelayed(this.fetcher.retryTask, 5000L);
                    }
                }
            }
        }
        catch (Throwable th) {
        }
    }
}
