/*
 * First step, run on the main looper by AttributionTracker2.dispatch: it reads Singular's boolean
 * field through the reflector, sets singularReady once that read succeeds, requests attribution
 * data if the field is true, and then schedules an AttributionRetryTask five seconds later whether
 * or not the read worked.
 */
package com.dralatec.traceback.webview;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

import net.singular.sdk.Singular;

final class AttributionStartTask extends SafeRunnable {

    private AttributionTracker2 tracker;
    private ReportCallback listener;


    AttributionStartTask(final AttributionTracker2 tracker, final ReportCallback listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {

        try {
            Field field = tracker.reflector.getSender().findFieldByQuery(Singular.class, Boolean.TYPE, 0, true, 0, 0, false, 0);
            field.setAccessible(true);
            boolean ready = ((Boolean)field.get(field.getName())).booleanValue();
            // The flag means the field could be read, not that it was true; the retry task checks
            // it before trying again.
            tracker.singularReady = true;
            if(ready) {
                Singular.getAttributionData(new AttributionDataCallback(tracker, listener));
            }
        } catch (final Throwable t) {
            TraceLogger.reportJson(
                AttributionTracker2.unscramble("").intern(),
                AttributionTracker2.unscramble("").intern(),
                AttributionTracker2.unscramble("").intern(),
                t,
                null
            );
        }

        // Posted even after a successful request; the retry exits at once if the report task has
        // already set attributionRequested.
        new Handler(Looper.getMainLooper()).postDelayed(new AttributionRetryTask(
            this.tracker,
            this.listener),
            5000L
        );
    }
}
