/*
 * Checks under Robolectric that MainActivityWrapper passes its lifecycle callbacks and activity
 * results to listeners added through its static addListener. A listener added twice must still
 * hear each event once, and a listener removed before the activity is built must hear nothing.
 */
package com.xi.adoptlib.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWrapperTest {

    /**
     * Records each callback as a short name in the order it arrives, so the test can compare the
     * whole sequence at once.
     */
    private static class Recorder implements IMainActivityEventListener {
        final List<String> events = new ArrayList<>();

        public void OnCreate(Object o, Bundle savedInstanceState) { events.add("create"); }
        public void OnStart(Object o) { events.add("start"); }
        public void OnRestart(Object o) { events.add("restart"); }
        public void OnResume(Object o) { events.add("resume"); }
        public void OnPause(Object o) { events.add("pause"); }
        public void OnStop(Object o) { events.add("stop"); }
        public void OnDestroy(Object o) { events.add("destroy"); }
        public void OnActivityResult(Object o, int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode + " " + resultCode);
        }
    }

    @Test
    public void forwardsEachLifecycleEventOnceToRegisteredListeners() {
        Recorder twice = new Recorder();
        Recorder removed = new Recorder();
        MainActivityWrapper.addListener(twice);
        // The second add of the same listener must not cause double delivery, since the expected
        // list holds each event once.
        MainActivityWrapper.addListener(twice);
        MainActivityWrapper.addListener(removed);
        MainActivityWrapper.removeListener(removed);
        try {
            ActivityController<MainActivityWrapper> controller = Robolectric.buildActivity(MainActivityWrapper.class);
            // restart() drives onRestart and then onStart, which is why the expected list has
            // "restart" followed by "start".
            controller.create().start().resume().pause().stop().restart();
            // Calling onActivityResult directly with request 7 and result 1 should be recorded as
            // "result 7 1".
            controller.get().onActivityResult(7, 1, null);
            controller.pause().stop().destroy();
        } finally {
            // The listener list is static and outlives this activity, so it is cleared in finally
            // to keep later tests from receiving events.
            MainActivityWrapper.removeListener(twice);
        }
        // Trace: the first chain gives create, start, resume, pause, stop; restart adds restart
        // and start; the direct call adds the result; the last chain adds pause, stop, destroy.
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "result 7 1",
                "pause", "stop", "destroy"), twice.events);
        assertTrue(removed.events.isEmpty());
    }
}
