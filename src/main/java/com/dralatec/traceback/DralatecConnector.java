package com.dralatec.traceback;

import android.content.Context;
import android.webkit.WebView;

import com.dralatec.traceback.webview.BaseConnector;
import com.dralatec.traceback.webview.JsBridgeContext;
import com.dralatec.traceback.webview.JsExecutor;
import com.dralatec.traceback.webview.MainThread2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the ad-network integrations. Each integration's Traceback&lt;Key&gt; class extends it and is
 * created by the connector manager with its (Context, IAgent) constructor; its initialize() loads the scripts
 * and adds the listeners.
 */
public abstract class DralatecConnector extends BaseConnector {

    private final List<ConnectorAdListener> listeners = new ArrayList<ConnectorAdListener>();
    private String webViewJs;
    private volatile JsBridgeContext utilsJsContext;
    private WebView utilsWebView;

    protected DralatecConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    public String getFullSdkVersion() {
        return getSdkVersion();
    }

    /**
     * Keeps the script that the listeners inject into the ad web views.
     */
    protected void loadWebViewJs(String js, String name, String version) {
        webViewJs = js;
    }

    final String getWebViewJs() {
        return webViewJs;
    }

    /**
     * Loads the utility script into a web view of its own, in which the listeners call its functions.
     */
    protected void loadUtilsJs(final String js, final String name, String version) {
        MainThread2.runOnUiThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                WebView webView = new WebView(getContext());
                utilsWebView = webView;
                webView.getSettings().setJavaScriptEnabled(true);
                webView.evaluateJavascript(js, null);
                utilsJsContext = new JsBridgeContext(new JsExecutor(webView), name);
            }
        });
    }

    final JsContext getUtilsJsContext() {
        return utilsJsContext;
    }

    protected void addAdListener(ConnectorAdListener listener) {
        listeners.add(listener);
        listener.register();
        listener.setupListeners();
    }

    @Override
    public void shutdown() {
        for (ConnectorAdListener listener : listeners) {
            listener.destroy();
        }
        listeners.clear();
        MainThread2.runOnUiThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (utilsWebView != null) {
                    utilsWebView.destroy();
                    utilsWebView = null;
                }
            }
        });
    }
}
