/*
 * Gives each integration's listener its connector and agent, and keeps the configs and activity
 * handlers it sets up in lists that only synchronized methods touch. Events go out through
 * sendEvent to the agent's ad-event sender; local events come in through LocalEventRegistry and
 * can be moved to the UI thread. The connector's addAdListener calls register() and then
 * setupListeners(), and its shutdown calls destroy(). Work is posted either to the main thread
 * through MainThread2 or to the connector thread through the agent's handler.
 */
package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.webview.FrameNotifier;
import com.dralatec.traceback.webview.LocalEventRegistry;
import com.dralatec.traceback.webview.MainThread2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every integration's listener. setupListeners() hands the core the configs of the ads to watch,
 * register() subscribes to the local events of those ads, and destroy() takes the configs back; the handlers
 * send the ad events through the agent.
 */
public abstract class ConnectorAdListener {

    // names of the events the listeners send
    public static final String EVENT_ACTIVITY_STARTED = "activityStarted";
    public static final String EVENT_AD_CLICKED = "adClicked";
    public static final String EVENT_AD_CLOSED = "adClosed";
    public static final String EVENT_AD_COLLAPSED = "adCollapsed";
    public static final String EVENT_AD_DISPLAYED = "adDisplayed";
    public static final String EVENT_AD_EXPANDED = "adExpanded";
    public static final String EVENT_BROWSER_CLICKED = "browserClicked";
    public static final String EVENT_BROWSER_CLOSED = "browserClosed";
    public static final String EVENT_BROWSER_DISPLAYED = "browserDisplayed";
    public static final String EVENT_CLICK_EXTRA = "clickExtra";
    public static final String EVENT_CUSTOM = "custom";
    public static final String EVENT_IMP_EXTRA = "impExtra";
    public static final String EVENT_INTG_AD_CLICKED = "intgAdClicked";
    public static final String EVENT_INTG_AD_CLOSED = "intgAdClosed";
    public static final String EVENT_INTG_AD_DISPLAYED = "intgAdDisplayed";
    public static final String EVENT_INTG_AD_DISPLAYED_EXTRA = "intgAdDisplayedExtra";
    public static final String EVENT_START_DISPLAY_TIMER = "startDisplayTimer";
    public static final String EVENT_VIDEO_COMPLETED = "videoCompleted";
    public static final String EVENT_VIDEO_STARTED = "videoStarted";
    public static final String EVENT_WEB_CHROME_CLIENT = "webChromeClient";
    // keys of their data
    public static final String EVENT_KEY_ADVERTISER_ID = "advertiserId";
    public static final String EVENT_KEY_ADVERTISER_ID_SOURCE = "advertiserIdSource";
    public static final String EVENT_KEY_ADVERTISER_ID_TYPE = "advertiserIdType";
    public static final String EVENT_KEY_AD_HASH = "adHash";
    public static final String EVENT_KEY_AD_PACKAGE = "adPackage";
    public static final String EVENT_KEY_AD_TYPE = "adType";
    public static final String EVENT_KEY_BID_PRICE = "bidPrice";
    public static final String EVENT_KEY_CLICK_SOURCE = "clickSource";
    public static final String EVENT_KEY_CLICK_URL = "clickUrl";
    public static final String EVENT_KEY_CREATIVE_TYPE = "creativeType";
    public static final String EVENT_KEY_DESTINATION_URL = "destinationUrl";
    public static final String EVENT_KEY_EMPTY = "empty";
    public static final String EVENT_KEY_FINAL_URL = "finalUrl";
    public static final String EVENT_KEY_INTEGRATION = "integration";
    public static final String EVENT_KEY_IV = "iv";
    public static final String EVENT_KEY_PLGN = "plgn";
    public static final String EVENT_KEY_SIV = "siv";
    public static final String EVENT_KEY_SOURCE_URL = "sourceUrl";
    public static final String EVENT_KEY_TIMESTAMP = "timestamp";
    public static final String EVENT_KEY_WCC_MESSAGE = "wccMessage";
    public static final String EVENT_KEY_WCC_METHOD_NAME = "wccMethodName";
    public static final String EVENT_KEY_WCC_PARAMS = "wccParams";
    public static final String WCC_METHOD_ON_JS_PROMPT = "onJsPrompt";

    /**
     * Supplies the agent, context, scripts and utility JS context, and stays fixed for the
     * listener's life.
     */
    private final DralatecConnector connector;
    private final List<JSONObject> activityConfigs = new ArrayList<JSONObject>();
    private final List<JSONObject> viewConfigs = new ArrayList<JSONObject>();
    private final List<JSONObject> windowViewConfigs = new ArrayList<JSONObject>();
    /**
     * clearActivityAdHandlers empties this list but leaves the matching configs in
     * activityConfigs.
     */
    private final List<ActivityAdListener> activityAdHandlers = new ArrayList<ActivityAdListener>();
    /**
     * Starts as an empty object and is read and replaced only under the object's lock.
     */
    private JSONObject currentJson = new JSONObject();

    protected ConnectorAdListener(DralatecConnector connector) {
        this.connector = connector;
    }

    /**
     * Runs after register() in the connector's addAdListener, so the event subscriptions already
     * exist when the configs are handed over.
     */
    public abstract void setupListeners();

    public abstract void register();

    /**
     * The connector's shutdown calls this once for each listener before it clears its list.
     */
    public abstract void destroy();

    public IAgent getAgent() {
        return connector.getAgent();
    }

    public DralatecConnector getConnector() {
        return connector;
    }

    public Context getContext() {
        return connector.getContext();
    }

    /**
     * Null until the connector's loadWebViewJs has run.
     */
    public String getWebViewJs() {
        return connector.getWebViewJs();
    }

    public void sendEvent(String eventName, JSONObject data) {
        getAgent().getAdEventSender().postEvent(eventName, data);
    }

    public void registerForEvent(String name, LocalEvent localEvent) {
        LocalEventRegistry.register(getContext(), name, localEvent);
    }

    public void registerForEventOnMainThread(String name, final LocalEvent localEvent) {
        // Wraps localEvent so that the handler itself runs through MainThread2.runOnUiThread with
        // the same data and args, whatever thread fires the event.
        registerForEvent(name, new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, final Object... args) {
                MainThread2.runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        localEvent.onEvent(data, args);
                    }
                });
            }
        });
    }

    // The configs name the ads' classes and listener ids under keys that the integrations keep in their hidden
    // tables; the core keeps them for as long as the listener is set up.

    public synchronized void setupActivityListener(JSONObject config) {
        activityConfigs.add(config);
    }

    public synchronized void removeActivityListener(JSONObject config) {
        // List.remove drops only the first equal entry, and JSONObject keeps Object's equals, so
        // the same instance that was added must be passed. A config added twice needs two
        // removals.
        activityConfigs.remove(config);
    }

    public void setupViewListeners(JSONObject config) {
        setupViewListeners(config, null);
    }

    public synchronized void setupViewListeners(JSONObject config, ViewFilter filter) {
        viewConfigs.add(config);
    }

    public synchronized void removeViewListeners(JSONObject config) {
        viewConfigs.remove(config);
    }

    public synchronized void setupWindowViewListener(JSONObject config) {
        windowViewConfigs.add(config);
    }

    public synchronized void removeWindowViewListener(JSONObject config) {
        windowViewConfigs.remove(config);
    }

    public synchronized void setupActivityAdHandler(JSONObject config, ActivityAdListener listener) {
        // The config also joins activityConfigs, so removeActivityListener(config) undoes that
        // half.
        activityConfigs.add(config);
        activityAdHandlers.add(listener);
    }

    public synchronized void clearActivityAdHandlers() {
        activityAdHandlers.clear();
    }

    public void setupFrameListener(FrameListener listener) {
        // startListening runs on every add, not just the first.
        FrameNotifier.getInstance().addListener(listener);
        FrameNotifier.getInstance().startListening();
    }

    public void removeFrameListener(FrameListener listener) {
        FrameNotifier.getInstance().removeListener(listener);
    }

    public void onCallbackReceived(CallbackSafeRunnable runnable) {
        // Moves the callback's work off the caller's thread onto the connector thread, the same as
        // postOnConnectorThread.
        postOnConnectorThread(runnable);
    }

    public void postOnMainThread(SafeRunnable runnable) {
        MainThread2.postToMain(runnable);
    }

    public void postDeplayedOnMainThread(SafeRunnable runnable, int delayMillis) {
        MainThread2.postDelayedToMain(runnable, delayMillis);
    }

    public void postOnConnectorThread(SafeRunnable runnable) {
        // Posts to the agent's connector Handler, so undelayed runnables run one at a time, in
        // posting order, on that handler's looper.
        getAgent().getConnectorHandler().post(runnable);
    }

    public void runOnMainThread(SafeRunnable runnable) {
        MainThread2.runOnUiThread(runnable);
    }

    public void callUtilsJsFunction(JsCallback callback, String function, Object... args) {
        JsContext context = connector.getUtilsJsContext();
        // loadUtilsJs sets the utility context later, on the UI thread, so it is null before that
        // has run or when no utility script was loaded. In that case the callback gets onError
        // with the function name instead of a call.
        if (context == null) {
            callback.onError(function);
        } else {
            context.callFunction(callback, function, args);
        }
    }

    /**
     * @return a copy of the JSON of the current ad
     */
    public synchronized JSONObject getCurrentJson() {
        // Reads currentJson under the same lock that setCurrentJson takes, so copyJSONObject never
        // receives null.
        return getAgent().copyJSONObject(currentJson);
    }

    public synchronized void setCurrentJson(JSONObject json) {
        // Turns null into an empty object.
        currentJson = json != null ? json : new JSONObject();
    }
}
