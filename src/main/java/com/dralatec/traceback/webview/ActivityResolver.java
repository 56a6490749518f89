/*
 * Finds the Activity behind a web view: it climbs to the ancestor whose id is the Android content
 * id, or to the topmost reachable view, then unwraps that view's context until it reaches an
 * Activity. It returns null for a null view or when no Activity is found.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.webkit.WebView;

/**
 * Resolves a web view to the Activity found in the context chain of its content view.
 */
final class ActivityResolver extends WebViewTracker2 {

    @Override
    final Object wrapView(WebView view) {
        if (view != null) {
            View root = view;
            while (root.getId() != android.R.id.content) {
                // A non-View parent maps to root itself, which ends the climb at the top.
                View parent = (root.getParent() instanceof View)
                        ? (View) root.getParent() : root;
                if (parent == root) {
                    break;
                } else {
                    root = parent;
                }
            }
            Context context = root.getContext();

            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                // Each wrapper is peeled one level; the loop stops once a context is not a
                // ContextWrapper.
                context = ((ContextWrapper) context).getBaseContext();
            }

        }
        return null;
    }
}
