package com.dralatec.traceback.webview;

import android.view.View;
import android.webkit.WebView;

/**
 * Resolves a web view to the topmost view among its ancestors.
 */
final class RootViewResolver extends WebViewTracker2 {

    @Override
    final Object wrapView(WebView view) {
        View root = view;
        while (root.getParent() instanceof View) {
            root = (View) root.getParent();
        }
        return root;
    }
}
