/*
 * A WebChromeClient decorator. Only onProgressChanged and the ConsoleMessage form of
 * onConsoleMessage reach the delegate; any Throwable the delegate throws is logged and swallowed,
 * so the wrapped client still runs. Every other callback override forwards to the wrapped client
 * when there is one, and otherwise falls back to WebChromeClient's own default. A WebView that had
 * no client therefore keeps the platform behaviour. Return values come from the wrapped client or
 * the default, never from the delegate.
 */
package com.dralatec.traceback.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.WebChromeClientWrapper;

/**
 * Puts a delegate in front of the WebChromeClient that a WebView had: the delegate is told first, inside a
 * try, then the wrapped client. The callbacks that the delegate doesn't take go to the wrapped client alone.
 */
final class ChromeClientWrapper extends WebChromeClient implements WebChromeClientWrapper {

    private static final String TAG = "ChromeClientWrapper";
    /**
     * May be null, meaning the WebView had no client of its own; each forwarding method checks it
     * before use.
     */
    private final WebChromeClient wrappedClient;
    /**
     * Not null-checked. A null delegate would throw inside the try, that error would be logged,
     * and the wrapped client would still run.
     */
    private final WebChromeClient delegate;

    ChromeClientWrapper(WebChromeClient wrappedClient, WebChromeClient delegate) {
        this.wrappedClient = wrappedClient;
        this.delegate = delegate;
    }

    /**
     * Returns the client passed to the constructor, which may be null.
     */
    @Override
    public WebChromeClient getWrappedWebChromeClient() {
        return wrappedClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The delegate runs first and inside the try, so a failure in it can neither stop the
        // wrapped client nor escape into the WebView's callback.
        try {
            delegate.onProgressChanged(view, newProgress);
        } catch (Throwable e) {
            LogUtils.LogError(TAG, "onProgressChanged", e);
        }
        // Unlike most methods here, there is no super fallback when no client was wrapped.
        if (wrappedClient != null) {
            wrappedClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            // The delegate's boolean result is discarded; only the wrapped client or the default
            // decides whether the message counts as handled.
            delegate.onConsoleMessage(consoleMessage);
        } catch (Throwable e) {
            LogUtils.LogError(TAG, "onConsoleMessage", e);
        }
        return wrappedClient != null ? wrappedClient.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    /**
     * From here on, each callback skips the delegate. It goes to the wrapped client if present,
     * else to WebChromeClient's default, so behaviour matches an unwrapped WebView.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * Both onShowCustomView overloads are forwarded separately, because the WebView may call
     * either one and the wrapped client may override only one.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, requestedOrientation, callback);
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (wrappedClient != null) {
            wrappedClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (wrappedClient != null) {
            wrappedClient.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (wrappedClient != null) {
            wrappedClient.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    /**
     * The new quota is decided by whoever receives quotaUpdater: the wrapped client when present,
     * else the base implementation.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        if (wrappedClient != null) {
            wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    /**
     * The wrapped client receives the callback and is responsible for answering it; the wrapper
     * never grants or denies itself.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * Forwarding keeps the grant-or-deny decision with the wrapped client; the wrapper never
     * answers the request.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (wrappedClient != null) {
            wrappedClient.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (wrappedClient != null) {
            wrappedClient.onPermissionRequestCanceled(request);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    /**
     * This older three-argument console overload bypasses the delegate, so the delegate sees
     * console output only through the ConsoleMessage form.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (wrappedClient != null) {
            wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (wrappedClient != null) {
            wrappedClient.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    /**
     * This and the boolean methods below pass the result through unchanged, so whether the event
     * is handled is decided by the wrapped client or the default alone.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return wrappedClient != null ? wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return wrappedClient != null ? wrappedClient.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return wrappedClient != null ? wrappedClient.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return wrappedClient != null ? wrappedClient.onJsPrompt(view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return wrappedClient != null ? wrappedClient.onJsBeforeUnload(view, url, message, result) : super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsTimeout() {
        return wrappedClient != null ? wrappedClient.onJsTimeout() : super.onJsTimeout();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return wrappedClient != null ? wrappedClient.getDefaultVideoPoster() : super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return wrappedClient != null ? wrappedClient.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    /**
     * The wrapper keeps no reference to filePathCallback. Whoever returns true here is the only
     * holder left to answer it.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return wrappedClient != null ? wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
