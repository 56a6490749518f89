/*
 * Hooks one WebView at a time: getInstance keeps at most one tracker per WebView in a map keyed
 * weakly by the WebView. The constructor installs, through WebViewClientBinder, a WebViewClient
 * that records whether the page has finished and whether a load went through URL overriding. It
 * then passes each page event to every registered WebViewCallback. Callbacks are read from a
 * snapshot copy, so adding or removing one while an event is being delivered does not disturb the
 * loop.
 */
package com.dralatec.traceback.webview;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The hook of one WebView: it puts its own client in front of the WebView's and tells its callbacks what the
 * page does.
 */
final class WebViewTracker {

    private static final Map<WebView, WebViewTracker> trackers = new WeakHashMap<WebView, WebViewTracker>();

    private final WebViewClientBinder binder;
    private final List<WebViewCallback> callbacks = new ArrayList<WebViewCallback>();
    private final boolean ignoreErrors;
    private boolean loaded;
    private boolean redirected;

    private WebViewTracker(WebView webView, String sdkType, boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
        // Starts as loaded when the WebView is already at progress 100, so a tracker attached
        // after the page finished still reports it as loaded.
        this.loaded = webView.getProgress() == 100;
        binder = new WebViewClientBinder(webView);
        binder.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Marks that a navigation went through URL overriding; every resource reports this
                // until the next page start clears it. Returning false lets the WebView load the
                // URL itself.
                redirected = true;
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page resets both flags before the callbacks hear of it.
                loaded = false;
                redirected = false;
                for (WebViewCallback callback : getCallbacks()) {
                    callback.onPageLoadStarted(view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                for (WebViewCallback callback : getCallbacks()) {
                    callback.onPageLoadFinished(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                for (WebViewCallback callback : getCallbacks()) {
                    callback.onLoadResource(view, url, redirected);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // messages from the page's script come as failed loads of "<host>?<data>"; with ignoreErrors
                // the real load errors are not passed on
                if (ignoreErrors && failingUrl.indexOf('?') == -1) {
                    return;
                }
                for (WebViewCallback callback : getCallbacks()) {
                    callback.onReceivedError(view, description, failingUrl);
                }
            }
        });
        binder.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Synchronized on the class, so two threads asking for the same WebView share one tracker;
     * ignoreErrors from a later call for an already tracked WebView has no effect.
     */
    static synchronized WebViewTracker getInstance(WebView webView, String sdkType, boolean ignoreErrors) {
        WebViewTracker tracker = trackers.get(webView);
        if (tracker == null) {
            tracker = new WebViewTracker(webView, sdkType, ignoreErrors);
            trackers.put(webView, tracker);
        }
        return tracker;
    }

    private synchronized List<WebViewCallback> getCallbacks() {
        // The copy is taken under the lock, so the event loops run without holding it and a
        // callback can add or remove listeners without a ConcurrentModificationException.
        return new ArrayList<WebViewCallback>(callbacks);
    }

    synchronized void addListener(WebViewCallback callback) {
        // Duplicates are kept: a callback added twice is called twice, and removeListener drops
        // only one copy.
        callbacks.add(callback);
    }

    synchronized void removeListener(WebViewCallback callback) {
        callbacks.remove(callback);
    }

    WebView getWebView() {
        return binder.getWebView();
    }

    boolean isLoaded() {
        return loaded;
    }

    Object getClientWrapper() {
        return binder.getWebViewClientWrapper();
    }
}
