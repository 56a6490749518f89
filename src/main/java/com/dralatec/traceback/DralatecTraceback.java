package com.dralatec.traceback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.webview.ActivityTracker;
import com.dralatec.traceback.webview.AgentFactory;
import com.dralatec.traceback.webview.AppPackageHelper;
import com.dralatec.traceback.webview.AttributionSdkManager;
import com.dralatec.traceback.webview.ConnectorManager;
import com.dralatec.traceback.webview.DataLoader;
import com.dralatec.traceback.webview.DeviceInfoBuilder;
import com.dralatec.traceback.webview.EventTracker;
import com.dralatec.traceback.webview.EventTracker2;
import com.dralatec.traceback.webview.KeevaStore;
import com.dralatec.traceback.webview.PageValueLoader;
import com.dralatec.traceback.webview.RemoteConfig;
import com.dralatec.traceback.webview.ReportDispatcher;
import com.dralatec.traceback.webview.SessionStore;
import com.dralatec.traceback.webview.StringTable2;
import com.dralatec.traceback.webview.TraceLogger;

/**
 * Entry point of the Traceback SDK. {@link #initialize(Activity, String)} starts it once, on the main thread:
 * activity tracking, the launch referrer, the remote config and its fetch, the event store and its upload,
 * attribution reporting and the connectors of the ad networks. A step that fails stops the start-up; the
 * error is logged, the activity tracking is unhooked again and the app goes on.
 */
public final class DralatecTraceback {

    private static final String TAG = "DralatecTraceback";
    private static DralatecTraceback instance;

    private boolean initialized;

    private DralatecTraceback() {
    }

    public static synchronized DralatecTraceback getInstance() {
        if (instance == null) {
            instance = new DralatecTraceback();
        }
        return instance;
    }

    public synchronized void initialize(Activity activity, String appKey) {
        if (initialized) {
            return;
        }
        initialized = true;
        String step = "activity tracking";
        try {
            final Context context = activity.getApplicationContext();
            ActivityTracker.getInstance().initialize(activity.getApplication(), activity);
            step = "launch referrer";
            ReportDispatcher.handleIntent(activity, activity.getIntent());
            step = "remote config";
            SessionStore sessionStore = new SessionStore();
            DataLoader dataLoader = new DataLoader(context);
            StringTable2 baseUrl = new StringTable2();
            RemoteConfig remoteConfig = new RemoteConfig(context, dataLoader, baseUrl, sessionStore, !TextUtils.isEmpty(appKey));
            remoteConfig.fetchRemote();
            step = "event store";
            final EventTracker2 eventTracker2 = new EventTracker2(context, sessionStore, dataLoader, baseUrl, remoteConfig);
            TraceLogger.setListener(new EventTracker(eventTracker2, remoteConfig));
            step = "attribution";
            final AttributionSdkManager attribution = AgentFactory.create(context, eventTracker2);
            attribution.start(context);
            step = "connectors";
            final KeevaStore store = new KeevaStore(context, TAG, appKey);
            final ConnectorManager connectorManager = new ConnectorManager(context, remoteConfig, new PageValueLoader(), eventTracker2);
            connectorManager.start(context, new SafeRunnable() {
                @Override
                public void safeRun() {
                    eventTracker2.sendEvent("session", DeviceInfoBuilder.buildReport(store, attribution, connectorManager,
                            new AppPackageHelper(context), context));
                }
            });
        } catch (Throwable t) {
            LogUtils.LogError(TAG, "Traceback start-up stopped at: " + step, t);
            // the SDK did not start: the activity tracking it hooked in first is taken out again
            Object tracker = ActivityTracker.getInstance();
            if (tracker instanceof Application.ActivityLifecycleCallbacks) {
                activity.getApplication().unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) tracker);
            }
        }
    }
}
