package com.dralatec.traceback.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.WebChromeClientWrapper;

/**
 * Puts a delegate in front of the WebChromeClient that a WebView had: the delegate is told first, inside a
 * try, then the wrapped client.
 */
final class ChromeClientWrapper extends WebChromeClient implements WebChromeClientWrapper {

    private static final String TAG = "ChromeClientWrapper";
    private final WebChromeClient wrappedClient;
    private final WebChromeClient delegate;

    ChromeClientWrapper(WebChromeClient wrappedClient, WebChromeClient delegate) {
        this.wrappedClient = wrappedClient;
        this.delegate = delegate;
    }

    @Override
    public WebChromeClient getWrappedWebChromeClient() {
        return wrappedClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            delegate.onProgressChanged(view, newProgress);
        } catch (Throwable e) {
            LogUtils.LogError(TAG, "onProgressChanged", e);
        }
        if (wrappedClient != null) {
            wrappedClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            delegate.onConsoleMessage(consoleMessage);
        } catch (Throwable e) {
            LogUtils.LogError(TAG, "onConsoleMessage", e);
        }
        return wrappedClient != null ? wrappedClient.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }
}
