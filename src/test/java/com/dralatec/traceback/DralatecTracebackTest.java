package com.dralatec.traceback;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatec.traceback.webview.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DralatecTracebackTest {

    @Test
    public void initializeLogsWhereItStoppedAndTheActivityLivesOn() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        DralatecTraceback.getInstance().initialize(activity, "app-key");

        assertSame(activity, ActivityTracker.getInstance().getActivity());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DralatecTraceback")) {
            logged |= item.msg.startsWith("Traceback start-up stopped at: ");
        }
        assertTrue(logged);
        controller.pause().stop().destroy();
    }
}
