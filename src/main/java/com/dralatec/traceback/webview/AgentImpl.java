/*
 * Implements the agent handed to the connectors. The constructor starts a dedicated handler thread
 * and builds the ad event handler with that thread's handler, which connectors also get through
 * getConnectorHandler; shutdown quits the thread. The other methods are thin delegations: JSON
 * copying and merging, error reporting through TraceLogger, reflective field and string lookups
 * through FieldFinder and ReferenceFinder, view searches through ViewFinder, and helpers for the
 * current activity, url parameters, time and the Prode switch.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The agent that the connectors get: the ad-event handler, the thread they run on, and the core's helpers.
 */
final class AgentImpl implements IAgent {

    /**
     * Key under which event data carries the impression extras read by getImpExtra.
     */
    private static final String IMP_EXTRA = "impExtra";

    /**
     * Started once in the constructor and never restarted, so after shutdown this agent's handler
     * no longer runs posted work.
     */
    private final HandlerThread connectorThread;
    private final Handler connectorHandler;
    private final AdEventHandler adEventHandler;
    /**
     * One finder instance serves the instance lookups below, while the static helpers are reached
     * through the class.
     */
    private final FieldFinder fieldFinder = new FieldFinder();

    AgentImpl(Context context, PageValueLoader pageValueLoader, EventTracker2 eventTracker2, RemoteConfig remoteConfig) {
        connectorThread = new HandlerThread("TracebackConnectors");
        connectorThread.start();
        // getLooper waits until the started thread has prepared its looper, so start must come
        // before it; an unstarted thread would give no looper.
        connectorHandler = new Handler(connectorThread.getLooper());
        adEventHandler = new AdEventHandler(context, connectorHandler, eventTracker2, remoteConfig);
    }

    @Override
    public AdEventHandler getAdEventSender() {
        return adEventHandler;
    }

    @Override
    public Handler getConnectorHandler() {
        return connectorHandler;
    }

    @Override
    public void shutdown() {
        // quitSafely lets messages already due run and then stops the loop; anything posted
        // afterwards is not delivered.
        connectorThread.quitSafely();
    }

    @Override
    public JSONObject copyJSONObject(JSONObject json) {
        // The one-argument form is the same copy with removeIgnored set to false.
        return JsonUtils.copyJson(json, false);
    }

    @Override
    public JSONObject copyJSONObject(JSONObject json, boolean removeIgnored) {
        return JsonUtils.copyJson(json, removeIgnored);
    }

    @Override
    public void copyJSONEntries(JSONObject destination, JSONObject source) {
        // A null source is a no-op rather than a failure.
        if (source != null) {
            JsonUtils.merge(destination, source);
        }
    }

    @Override
    public void copyJSONEntries(JSONObject destination, JSONObject source, boolean ignoredKey) {
        if (source != null) {
            JsonUtils.mergeInto(destination, source, ignoredKey);
        }
    }

    @Override
    public void sendErrorForIntegration(String tag, String message, String integration, Throwable throwable) {
        TraceLogger.logTaggedError(tag, message, integration, throwable);
    }

    @Override
    public void sendErrorForIntegration(String tag, String message, String integration, Throwable throwable, JSONObject extra) {
        TraceLogger.reportJson(tag, message, integration, throwable, extra);
    }

    /**
     * Builds one field definition from the search options; the overloads below fill what they omit
     * with 0 for skip and both modifier masks, and with superclass search on unless it is given.
     */
    private Field findField(Class<?> inClass, Class<?> type, int skip, int include, int exclude, boolean superclass) {
        FieldDefinition definition = FieldFinder.newDefinitionBuilder().setTypeToFind(type).skipFields(skip)
                .addModifiersToInclude(include).addModifiersToExclude(exclude).searchInSuperclass(superclass).build();
        return fieldFinder.findFieldByDefinition(inClass, definition);
    }

    @Override
    public Field getFirstFieldOfType(Class<?> inClass, Class<?> type) {
        return findField(inClass, type, 0, 0, 0, true);
    }

    @Override
    public Field getFirstFieldOfType(Object instance, Class<?> type) {
        // Searches the instance's runtime class, not its declared type, so a null instance throws
        // here.
        return findField(instance.getClass(), type, 0, 0, 0, true);
    }

    @Override
    public Field getFirstFieldOfType(Class<?> inClass, Class<?> type, int skip) {
        return findField(inClass, type, skip, 0, 0, true);
    }

    @Override
    public Field getFirstFieldOfType(Class<?> inClass, Class<?> type, boolean searchInSuperclass) {
        return findField(inClass, type, 0, 0, 0, searchInSuperclass);
    }

    @Override
    public Field getFirstFieldOfType(Class<?> inClass, Class<?> type, int modifiersToInclude, int modifiersToExclude) {
        return findField(inClass, type, 0, modifiersToInclude, modifiersToExclude, true);
    }

    @Override
    public Field getFirstFieldOfType(Class<?> inClass, Class<?> type, int skip, int modifiersToInclude, int modifiersToExclude) {
        return findField(inClass, type, skip, modifiersToInclude, modifiersToExclude, true);
    }

    @Override
    public Field getFirstFieldWithPrefix(Class<?> inClass, String typeNamePrefix) {
        return fieldFinder.findFieldByTypeName(inClass, typeNamePrefix);
    }

    @Override
    public Field getField(Class<?> inClass, FieldDefinition definition) {
        return fieldFinder.findFieldByDefinition(inClass, definition);
    }

    @Override
    public List<Field> getFields(Class<?> inClass, FieldDefinition definition) {
        return fieldFinder.findAllFieldsByDefinition(inClass, definition);
    }

    @Override
    public Field[] getFields(Object object, boolean withSuperclasses) {
        return FieldFinder.getAllFields(object.getClass(), withSuperclasses, -1);
    }

    @Override
    public FieldDefinitionBuilder createFieldDefBuilder() {
        return FieldFinder.newDefinitionBuilder();
    }

    @Override
    public ObjectField getObjectField(Object root, ObjectFieldChecker checker, FieldGetter getter, List<String> packages, int depth) {
        // Each call uses a new ReferenceFinder, so no search state is shared between calls; its
        // last option is always passed as false.
        return new ReferenceFinder().find(root, checker, getter, packages, depth, false);
    }

    @Override
    public String getFirstString(Class<?> inClass, String regex) {
        return FieldFinder.findStringFieldOfClass(inClass, regex);
    }

    @Override
    public String getFirstString(Object object, String regex) {
        return FieldFinder.findStringFieldOfObject(object, regex);
    }

    @Override
    public View.OnClickListener getOnClickListener(View view) {
        return fieldFinder.getOnClickListener(view);
    }

    @Override
    public View getView(View root, Class<? extends View> type, boolean deepSearch) {
        List<View> views = new ArrayList<View>();
        // The unchecked cast lets a typed search fill a plain View list; only the first match is
        // returned, or null when there is none.
        ViewFinder.findInView(root, (Class<View>) type, true, deepSearch, null, views);
        return views.isEmpty() ? null : views.get(0);
    }

    @Override
    public WebView getAdWebViewFromActivity(Activity activity, int startViewId, String packagePrefix) {
        List<WebView> webViews = new ArrayList<WebView>();
        // Only the first web view found from the start view id is returned, or null when there is
        // none.
        ViewFinder.findInActivityFiltered(activity, WebView.class, startViewId, packagePrefix, true, true, null, webViews);
        return webViews.isEmpty() ? null : webViews.get(0);
    }

    @Override
    public Activity getCurrentActivity() {
        // Delegates to the shared ActivityTracker instance.
        return ActivityTracker.getInstance().getActivity();
    }

    @Override
    public String getQueryParameter(String url, String name) {
        return TraceUtils.getQueryParameter(url, name);
    }

    @Override
    public String extractPackageNameFromString(String text) {
        return TraceUtils.extractFirstMatch(text);
    }

    /**
     * @return a copy of the impression extras that the event data carries, empty when it has none
     */
    @Override
    public JSONObject getImpExtra(JSONObject data) {
        // Null data, a missing key or a value that is not a JSON object all yield a new empty
        // object, so callers need no null check.
        JSONObject impExtra = data != null ? data.optJSONObject(IMP_EXTRA) : null;
        return impExtra != null ? JsonUtils.copyJson(impExtra, false) : new JSONObject();
    }

    @Override
    public long currentTimeInMilis() {
        return TraceUtils.currentTimeMillis();
    }

    @Override
    public boolean isProde() {
        return Prode.isEnabled();
    }
}
