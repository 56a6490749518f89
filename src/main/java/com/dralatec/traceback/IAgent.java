/*
 * Connector listeners reach the SDK only through this interface, via getAgent(). sendEvent posts
 * on getAdEventSender(), postOnConnectorThread uses getConnectorHandler(), and getCurrentJson goes
 * through copyJSONObject.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.webview.AdEventHandler;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * What the connectors get from the SDK: the ad-event handler, their thread, and the reflection, view, JSON
 * and error helpers they use.
 */
public interface IAgent {

    AdEventHandler getAdEventSender();

    /**
     * Because this is a Handler, work posted to it runs on that handler's looper thread, not the
     * caller's.
     */
    Handler getConnectorHandler();

    void shutdown();

    /**
     * getCurrentJson in ConnectorAdListener calls this while holding that listener's lock.
     */
    JSONObject copyJSONObject(JSONObject json);

    JSONObject copyJSONObject(JSONObject json, boolean removeIgnored);

    void copyJSONEntries(JSONObject destination, JSONObject source);

    void copyJSONEntries(JSONObject destination, JSONObject source, boolean ignoredKey);

    void sendErrorForIntegration(String tag, String message, String integration, Throwable throwable);

    void sendErrorForIntegration(String tag, String message, String integration, Throwable throwable, JSONObject extra);

    /**
     * The overloads narrow the search by skip count, superclass search or modifier masks; getField
     * takes all of these as one FieldDefinition built with createFieldDefBuilder().
     */
    Field getFirstFieldOfType(Class<?> inClass, Class<?> type);

    Field getFirstFieldOfType(Object instance, Class<?> type);

    Field getFirstFieldOfType(Class<?> inClass, Class<?> type, int skip);

    Field getFirstFieldOfType(Class<?> inClass, Class<?> type, boolean searchInSuperclass);

    Field getFirstFieldOfType(Class<?> inClass, Class<?> type, int modifiersToInclude, int modifiersToExclude);

    Field getFirstFieldOfType(Class<?> inClass, Class<?> type, int skip, int modifiersToInclude, int modifiersToExclude);

    Field getFirstFieldWithPrefix(Class<?> inClass, String typeNamePrefix);

    Field getField(Class<?> inClass, FieldDefinition definition);

    List<Field> getFields(Class<?> inClass, FieldDefinition definition);

    Field[] getFields(Object object, boolean withSuperclasses);

    FieldDefinitionBuilder createFieldDefBuilder();

    ObjectField getObjectField(Object root, ObjectFieldChecker checker, FieldGetter getter, List<String> packages, int depth);

    String getFirstString(Class<?> inClass, String regex);

    String getFirstString(Object object, String regex);

    View.OnClickListener getOnClickListener(View view);

    View getView(View root, Class<? extends View> type, boolean deepSearch);

    WebView getAdWebViewFromActivity(Activity activity, int startViewId, String packagePrefix);

    Activity getCurrentActivity();

    String getQueryParameter(String url, String name);

    String extractPackageNameFromString(String text);

    JSONObject getImpExtra(JSONObject data);

    long currentTimeInMilis();

    boolean isProde();
}
