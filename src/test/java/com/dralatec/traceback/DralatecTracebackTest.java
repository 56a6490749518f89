/*
 * Runs Robolectric tests on three pieces of the traceback library. The first starts it on a live
 * activity, then checks that the activity tracker holds that activity and that a start-up log line
 * was written. The second checks that binding a new chrome client wraps it and keeps the old
 * client's callbacks working. The third checks that a built field definition is separate from its
 * builder.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dralatec.traceback.webview.ActivityTracker;
import com.dralatec.traceback.webview.FieldFinder;
import com.dralatec.traceback.webview.WebViewClientBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DralatecTracebackTest {

    @Test
    public void initializeLogsWhereItStoppedAndTheActivityLivesOn() {
        // setup() takes the activity through create, start and resume, so initialize receives an
        // activity that is already in the foreground.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        DralatecTraceback.getInstance().initialize(activity, "app-key");

        assertSame(activity, ActivityTracker.getInstance().getActivity());
        // The flag is OR-ed over every item under the tag, so one matching message passes,
        // whatever its position or the number of other messages.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DralatecTraceback")) {
            logged |= item.msg.startsWith("Traceback start-up stopped at: ");
        }
        assertTrue(logged);
        // Runs the rest of the activity lifecycle after initialize; the test fails if any of these
        // steps throws.
        controller.pause().stop().destroy();
    }

    @Test
    public void aWrappedChromeClientStillGetsTheCallbacksThatTheTrackerDoesNotTake() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        final List<String> titles = new ArrayList<>();
        // This first client records each title it gets, and it is the client that must still be
        // called once the binder has put its own in place.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titles.add(title);
            }
        });

        // The plain client passed here does not override onReceivedTitle, so only the earlier
        // client can add the title.
        new WebViewClientBinder(webView).setWebChromeClient(new WebChromeClient());
        assertTrue(webView.getWebChromeClient() instanceof WebChromeClientWrapper);
        // The call goes through the wrapper and must reach the earlier client exactly once, giving
        // one entry in titles.
        webView.getWebChromeClient().onReceivedTitle(webView, "Ad page");

        assertEquals(1, titles.size());
        assertEquals("Ad page", titles.get(0));
    }

    @Test
    public void aBuiltFieldDefinitionKeepsItsValuesWhenTheBuilderGoesOn() {
        FieldDefinitionBuilder builder = FieldFinder.newDefinitionBuilder();
        FieldDefinition first = builder.setTypeToFind(String.class).skipFields(1).build();
        // After reset() the second definition has skipFields 0, so reset clears the earlier
        // settings; the checks on first then show that build did not hand out the builder's live
        // state.
        FieldDefinition second = builder.reset().setTypeToFind(Integer.class).build();

        assertSame(String.class, first.getTypeToFind());
        assertEquals(1, first.getSkipFields());
        assertSame(Integer.class, second.getTypeToFind());
        assertEquals(0, second.getSkipFields());
    }
}
