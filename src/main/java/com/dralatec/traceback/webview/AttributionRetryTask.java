/*
 * Retry step posted by AttributionStartTask: while singularReady is true and no result has been
 * delivered, it raises retryCount, finds a boolean field of Singular through the tracker's
 * reflector, reads it and, if true, requests attribution data with a new AttributionDataCallback.
 * Lookup errors go to TraceLogger.reportJson.
 */
package com.dralatec.traceback.webview;

import android.os.Handler;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

import net.singular.sdk.Singular;

final class AttributionRetryTask extends SafeRunnable {

    private AttributionTracker2 tracker;
    private ReportCallback listener;


    AttributionRetryTask(final AttributionTracker2 tracker, final ReportCallback listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {

        // singularReady is true only if the start task's field read succeeded; otherwise this task
        // does nothing and schedules nothing.
        if (this.tracker.singularReady && !this.tracker.attributionRequested) {
            try {

                this.tracker.retryCount++; // incrementing

                try {
                    Field field = tracker.reflector.getSender().findFieldByQuery(Singular.class, Boolean.TYPE, 0, true, 0, 0, false, 0);
                    field.setAccessible(true);
                    // A String can serve as the target object only because a static field ignores
                    // it; a non-static field would throw here.
                    boolean ready = ((Boolean) field.get(field.getName())).booleanValue();
                    tracker.singularReady = true;
                    if (ready)
                        Singular.getAttributionData(new AttributionDataCallback(tracker, listener));
                } catch (final Throwable t) {

                    TraceLogger.reportJson(
                        AttributionTracker2.unscramble("").intern(),
                        AttributionTracker2.unscramble("").intern(),
                        AttributionTracker2.unscramble("").intern(),
                        t,
                        null
                    );
                }

            } catch (final Exception e) {
                // Reposting happens only for a RuntimeException reaching this outer catch and
                // stops once retryCount reaches 20; new Handler() uses the looper of the current
                // thread.
                if (e instanceof RuntimeException && this.tracker.retryCount < 20) {
                    new Handler().postDelayed(this, 5000);
                }
            }
        }
    }
}
