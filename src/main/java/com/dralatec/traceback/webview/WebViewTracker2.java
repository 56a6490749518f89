/*
 * Abstract base that attaches to WebViews and turns their activity into display and click events
 * on AdListenerBase. init sets the reporting switches; until it runs, logEnabled is false and
 * notifyDisplayed reports nothing. track registers each new view once: it gets a WebViewTracker
 * helper, binds a JsMessageListener to this object, reports display right away and listens for
 * layout changes to report again. clear undoes those registrations. Subclasses supply wrapView,
 * which turns a WebView into the T value sent with events.
 */
package com.dralatec.traceback.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.integrations.mopub.IndexMath;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewTracker2<T> extends AdListenerBase implements View.OnLayoutChangeListener {


    /**
     * Helper for the first view tracked since the last clear; getWebView and the click callbacks
     * read it.
     */
    WebViewTracker tracker;
    private boolean logEnabled;
    private boolean ignoreErrors;
    private ViewReporter viewReporter;

    /**
     * Weak keys let a WebView be collected even if clear is never called; iteration order is
     * unspecified.
     */
    private Map<WebView, WebViewTracker> viewHelpers = new WeakHashMap<WebView, WebViewTracker>();
    /**
     * Holds one listener per tracked view, so clear can detach them all.
     */
    private List<WebViewCallback> listeners = new ArrayList<WebViewCallback>();
    private String originUrl;
    /**
     * Prefix filter for sandboxed resource reports; a null or empty list disables filtering.
     */
    List<String> allowedPrefixes;
    boolean sandboxed;

    /**
     * Table that decryptString reads its result characters from.
     */
    private static char[] sKeyChars = {};
    /**
     * Passed to IndexMath as the modifier for every character pair in decryptString.
     */
    private static char sKeyOffset = 6;

    /**
     * Always returns a new JSONObject. Only input that starts with a fixed marker is decoded. A
     * missing marker, empty decoded text, or any decode or parse error all give an empty object.
     */
    static JSONObject parseParams(String input) {
        JSONObject ret;
        try {
            // a one-character marker followed by URL-encoded JSON
            if (input.startsWith(decryptString("", 1, (byte) 124).intern())) {

                // substring(1) skips the marker; the charset name is also a fixed string.
                String decodedData = URLDecoder.decode(input.substring(1), decryptString("", 5, (byte) 121).intern());
                if (!TextUtils.isEmpty(decodedData)) {
                    ret = new JSONObject(decodedData);
                    return ret;
                }
            }
        } catch (Exception e) {
            // The error is logged, and control falls through to the empty result.
            LogUtils.LogError(decryptString("", 23, (byte) 111).intern(), decryptString("", 18, (byte) 56).intern(), e);
        }
        ret = new JSONObject();

        return ret;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list change filtering. sdkType
     * and appID are used only by the new ViewReporter.
     */
    final void init(String sdkType, String appID, List<String> allowedPrefixes, boolean logEnabled, boolean ignoreErrors, boolean sandboxed) {
        this.logEnabled = logEnabled;
        this.ignoreErrors = ignoreErrors;
        viewReporter = new ViewReporter(appID, sdkType);
        this.sandboxed = sandboxed;
        this.allowedPrefixes = allowedPrefixes;
    }

    @Override
    public void onAdDisplayed(JSONObject adData, Object adView, Object reserved) {

        // Any adView that is not a WebView throws ClassCastException.
        WebView webView = (WebView) adView;

        // Routed through putWindowAttached so the attached flag is set before base display
        // handling.
        putWindowAttached(adData, webView, (T)reserved);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject adData, Object adView, Object reserved) {

        WebView webView = (WebView) adView;
        adData.remove(EventKeys.EXCLUDED_KEY);

        super.onAdDisplayedExtra(adData, webView, (T)reserved);
    }

    /**
     * Removes this object as a layout listener from every tracked view, and removes every listener
     * from every helper. It then empties all state, tracker included.
     */
    public final void clear() {
        for (Iterator<WebView> iterator = viewHelpers.keySet().iterator(); iterator.hasNext(); ) {
            WebView view = iterator.next();
            view.removeOnLayoutChangeListener(this);
            WebViewTracker tracker = viewHelpers.get(view);
            for (Iterator<WebViewCallback> callbackIterator = listeners.iterator(); callbackIterator.hasNext(); ) {
                WebViewCallback callback = callbackIterator.next();
                tracker.removeListener(callback);
            }
        }
        listeners.clear();

        this.tracker = null;
        viewHelpers.clear();
    }


    public final WebView getWebView() {

        WebView ret = null;
        if (tracker != null)
            ret = tracker.getWebView();
        return ret;
    }

    /**
     * Null and already-tracked views are ignored, so repeated calls never add duplicate listeners.
     */
    public final void track(WebView view) {

        if (view == null)
            return;

        if (!viewHelpers.containsKey(view)) {

            // The helper is obtained with a fixed tag string and the ignoreErrors setting.
            WebViewTracker helper = WebViewTracker.getInstance(view, decryptString("", 9, (byte) 18).intern(), ignoreErrors);

            // Only the first view tracked becomes the default tracker.
            if (tracker == null)
                tracker = helper;

            viewHelpers.put(view, helper);

            JsMessageListener listener = new JsMessageListener(this);
            listeners.add(listener);
            helper.addListener(listener);

            // Reports at once so a page that is already loaded is counted without waiting for a
            // layout pass.
            notifyDisplayed(view);
            view.addOnLayoutChangeListener(this);
        }
    }

    /**
     * Called when the layout bounds of a view changes due to layout processing.
     *
     * @param view     The view whose state has changed.
     * @param left     The new value of the view's left property.
     * @param top      The new value of the view's top property.
     * @param right    The new value of the view's right property.
     * @param bottom   The new value of the bottom view's property.
     * @param oldLeft  The previous value of the view's left property.
     * @param oldTop   The previous value of the view's top property.
     * @param oldRight The previous value of the view's right property.
     * @param oldBottom The previous value of the view's bottom property.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            // Layout changes from views not tracked, for example after clear, are ignored.
            if (view instanceof WebView && viewHelpers.containsKey((WebView) view)) {

                notifyDisplayed((WebView) view);
            }
        } catch (Throwable t) {
            // Throwable is caught, so no failure escapes this layout callback.
            TraceLogger.logError(decryptString("", 23, (byte) 111).intern(),
                    decryptString("", 23, (byte) 28).intern(), t, false);

        }
    }

    public final void trackAll(List<WebView> views) {
        if (views == null)
            return;
        for (Iterator<WebView> iterator = views.iterator(); iterator.hasNext(); ) {
            WebView view = iterator.next();
            track(view);
        }
    }

    /**
     * Reports only when logging is enabled and the helper says the page is loaded. The view must
     * be tracked, because helper is used without a null check once logging is on.
     */
    void notifyDisplayed(WebView view) {

        WebViewTracker helper = viewHelpers.get(view);
        if (!logEnabled)
            return;

        if (helper.isLoaded()) {
            viewReporter.report(view);
        }
    }

    abstract T wrapView(WebView view);

    public final void setOriginUrl(String url) {
        originUrl = url;
    }

    @Override
    public final String getOriginUrl(Object webView) {
        return originUrl;
    }

    /**
     * A view counts as attached when it currently has a window token. The flag is written only for
     * a non-null view, but the base display event is sent in every case.
     */
    public final void putWindowAttached(JSONObject adData, WebView view, T reserved) {
        if (view != null) {
            String key = EventKeys.WINDOW_ATTACHED;

            boolean attached = false;
            try {
                if (view.getWindowToken() != null) {
                    attached = true;
                }
                adData.put(key, attached);
            } catch (JSONException e) {
                // the flag is left out
            }
        }
        super.onAdDisplayed(adData, view, reserved);
    }

    /**
     * Builds resultLength characters from value, two at a time. An equal pair is produced by
     * subtracting key; an unequal pair is mapped through IndexMath onto entries of sKeyChars.
     */
    private static String decryptString(String value, int resultLength, byte key) {
        char[] arrayToDecrypt = (value == null)? null : value.toCharArray();
        char[] result = new char[resultLength];
        char[] keys = sKeyChars;
        char keySizeModifier = sKeyOffset;
        // For an odd length, the last character is done first and resultLength drops to even, so
        // the pair loop never reads past the end. For example, length 5 handles index 4, then
        // pairs 0-1 and 2-3.
        if (resultLength % 2 != 0) {
            result[--resultLength] = (char) (arrayToDecrypt[resultLength] - key);
        }

        if (resultLength > 1) {
            for (int j = 0; j < resultLength; j += 2) {
                char char1 = arrayToDecrypt[j],
                        char2 = arrayToDecrypt[j + 1];

                if (char1 == char2) {

                    result[j] = (char) (char1 - key);
                    result[j + 1] = (char) (char2 - key);

                } else {

                    int quotient1 = IndexMath.divide(char1, keySizeModifier);
                    int remainder1 = IndexMath.remainder(char1, keySizeModifier);
                    int quotient2 = IndexMath.divide(char2, keySizeModifier);
                    int remainder2 = IndexMath.remainder(char2, keySizeModifier);

                    // Equal remainders step both quotients back before the table lookup.
                    if (remainder1 == remainder2) {

                        quotient1 = IndexMath.previousIndex(quotient1, keySizeModifier);
                        quotient2 = IndexMath.previousIndex(quotient2, keySizeModifier);

                        int keyIndex1 = IndexMath.multiplyAdd(quotient1, remainder1, keySizeModifier);
                        int keyIndex2 = IndexMath.multiplyAdd(quotient2, remainder2, keySizeModifier);

                        result[j] = keys[keyIndex1];
                        result[j + 1] = keys[keyIndex2];

                    } else if (quotient1 == quotient2) {
                        remainder1 = IndexMath.previousIndex(remainder1, keySizeModifier);
                        remainder2 = IndexMath.previousIndex(remainder2, keySizeModifier);

                        int keyIndex1 = IndexMath.multiplyAdd(quotient1, remainder1, keySizeModifier);
                        int keyIndex2 = IndexMath.multiplyAdd(quotient2, remainder2, keySizeModifier);

                        result[j] = keys[keyIndex1];
                        result[j + 1] = keys[keyIndex2];

                    } else {

                        // Otherwise the two remainders are swapped between the pair.
                        int keyIndex1 = IndexMath.multiplyAdd(quotient1, remainder2, keySizeModifier);
                        int keyIndex2 = IndexMath.multiplyAdd(quotient2, remainder1, keySizeModifier);

                        result[j] = keys[keyIndex1];
                        result[j + 1] = keys[keyIndex2];
                    }
                }
            }
        }

        return new String(result);
    }

}
