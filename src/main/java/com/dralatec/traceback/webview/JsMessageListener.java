/*
 * Routes callbacks from a tracked WebView to its owning WebViewTracker2. onReceivedError treats
 * the url as a command: the text before '?' is compared against fixed host strings, and the query
 * text is turned into a JSONObject by WebViewTracker2.parseParams. That object is then handed to
 * the owner's display, click, custom event or logging path. onLoadResource reports a load as a
 * click only when the owner is sandboxed and the url passes its prefix filter. Page start
 * refreshes the display report, and page finish sends a client event. Every fixed string comes
 * from decryptString, which reads a slice of sKeyChars.
 */
package com.dralatec.traceback.webview;

import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web view listener implementation
 */

final class JsMessageListener implements WebViewCallback {

    /**
     * Mixed into each produced character by decryptString, multiplied by that character's position
     * in the slice.
     */
    private static long sXorKey = -1230645885027197468L;
    /**
     * Receives every dispatched event and also supplies wrapView, the tracker field and the
     * sandbox settings.
     */
    private WebViewTracker2 owner;
    /**
     * Shared table for decryptString; each call reads arraySize entries starting at fromIndex.
     */
    private static char[] sKeyChars = {};

    JsMessageListener(WebViewTracker2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceivedError(WebView view, String desc, String url) {

        // With no '?', the whole url is the host; for example "a?b" gives host "a" and params "b".
        String host = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        // With no '?', indexOf returns -1, so params becomes the whole url, the same as host.
        String params = url.substring(url.indexOf('?') + 1);

        // A match on the first fixed host only refreshes the display report; every other host
        // falls into the comparisons below, which are tried in order.
        switch (host.equals(decryptString(0, (char)19218, 6).intern())? 90: 8) {
            case 8:
                switch (host.equals(decryptString(6, (char)0, 6).intern())? 1: 0) {
                    case 1:
                        // The window-attached flag is added before the base display handling runs.
                        JSONObject adData = WebViewTracker2.parseParams(params);
                        owner.putWindowAttached(adData, view, owner.wrapView(view));
                        break;
                    default:
                        if (host.equals(decryptString(12, (char)0, 6).intern())) {
                            JSONObject eventData = WebViewTracker2.parseParams(params);
                            // Passes the client wrapper of the first tracked view, or null after
                            // clear has reset tracker.
                            owner.onAdClickedFromJs(eventData, view, owner.tracker != null ? owner.tracker.getClientWrapper() : null, owner.wrapView(view));
                            break;
                        } else if (host.equals(decryptString(18, (char)0, 6).intern())) {
                            JSONObject eventData = WebViewTracker2.parseParams(params);
                            // The excluded key is stripped before forwarding, as
                            // onAdDisplayedExtra also does.
                            eventData.remove(EventKeys.EXCLUDED_KEY);
                            owner.onCustomEvent(eventData, view, owner.wrapView(view));
                            break;
                        }
                        switch (host.equals(decryptString(24, (char)8836, 6).intern())? 64: 6) {
                            case 64:
                                JSONObject info = WebViewTracker2.parseParams(params);

                                // Four named fields are forwarded; optString gives an empty string
                                // for any missing field.
                                TraceLogger.reportMessage(
                                        info.optString(decryptString(30, (char)0, 6).intern()),
                                        info.optString(decryptString(36, (char)0, 6).intern()),
                                        info.optString(decryptString(42, (char)0, 6).intern()),
                                        info.optString(decryptString(48, (char)0, 6).intern()));
                                break;
                        }
                        // A host that matches none of the fixed strings is ignored.
                        break;
                }
                break;
            default:
                owner.notifyDisplayed(view);
                break;
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url, boolean redirected) {

        // Outside sandbox mode, resource loads are never reported.
        if (owner.sandboxed) {
            // without configured prefixes every url is reported
            switch (owner.allowedPrefixes == null? 1: 0) {
                case 1:
                    break;
                default:
                    // An empty list acts like a null list and applies no filtering.
                    if (owner.allowedPrefixes.isEmpty())
                        break;
                    boolean validPrefix = false;
                    Iterator<String> iterator = owner.allowedPrefixes.iterator();
                    while (iterator.hasNext()) {
                        // The first prefix that matches is enough; matching is a plain
                        // case-sensitive startsWith.
                        if (url.startsWith(iterator.next())) {
                            validPrefix = true;
                            break;
                        }
                    }
                    // A url outside every prefix is dropped without a report.
                    if (!validPrefix)
                        return;
                    break;
            }
            reportClick(view, url, redirected);
        }
    }
    @Override
    public final void onPageLoadStarted(WebView view) {

        owner.notifyDisplayed(view);
    }

    /**
     * Builds a click payload from the url, a fixed source tag and the view's original url. The
     * redirected flag is added only when it is true.
     */
    private void reportClick(WebView view, String url, boolean redirected) {
        JSONObject adData = new JSONObject();
        try {
            adData.put(EventKeys.CLICK_URL, url);
            adData.put(EventKeys.CLICK_SOURCE, decryptString(54, (char)11738, 3).intern());
            adData.put(EventKeys.ORIGINAL_URL, view.getOriginalUrl());
            switch (redirected? 49: 75) {
                case 75:
                    break;
                default:
                    adData.put(EventKeys.REDIRECTED, true);
                    break;
            }
        } catch (JSONException e) {
            // A JSON failure is logged, and the partly filled payload is still sent below.
            LogUtils.LogError(decryptString(57, (char)19877, 23).intern(), decryptString(80, (char)0, 27).intern() + e.getLocalizedMessage());
        }

        owner.onAdClicked(adData, view, owner.tracker != null ? owner.tracker.getClientWrapper() : null, owner.wrapView(view));
    }
    @Override
    public final void onPageLoadFinished(WebView view, String url) {

        try {
            JSONObject clientData = new JSONObject();
            clientData.put(EventKeys.PAGE_URL, url);
            clientData.put(EventKeys.EVENT_TYPE, EventKeys.PAGE_FINISHED);
            JSONObject adData = new JSONObject();
            // The page url and the page-finished type are nested under the client event key. This
            // listener itself is passed along as the callback argument.
            adData.put(EventKeys.CLIENT_EVENT, clientData);
            owner.onWebChromeClientEvent(adData, view, this, owner.wrapView(view));
        } catch (Exception e) {
            // Any exception, including one thrown by the owner, is logged here and not rethrown.
            TraceLogger.logError(decryptString(57, (char)19877, 23).intern(),
                    decryptString(107, (char)35954, 29).intern(), e, false);
        }
    }

    /**
     * Output char i is sKeyChars[fromIndex + i] XOR the low 16 bits of (i * sXorKey) XOR key. For
     * i = 0 the middle term is 0.
     */
    private static String decryptString(int fromIndex, char key, int arraySize) {
        char[] newArray = new char[arraySize];
        for (int i = 0; i < arraySize; i++)
            newArray[i] = (char) (sKeyChars[fromIndex + i] ^ (i * sXorKey) ^ key);
        return new String(newArray);
    }


}
