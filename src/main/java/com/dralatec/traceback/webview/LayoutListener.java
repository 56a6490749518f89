package com.dralatec.traceback.webview;

import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a shown ad whose web views were not found yet (or whose clicks are tracked) and tells the tracker
 * once web views appear in it.
 */
final class LayoutListener<T> implements View.OnLayoutChangeListener {

    private final AdDisplayTracker<T> tracker;
    private final T ad;

    LayoutListener(AdDisplayTracker<T> tracker, T ad) {
        this.tracker = tracker;
        this.ad = ad;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        List<WebView> webViews = new ArrayList<WebView>();
        tracker.collectWebViews(ad, webViews);
        if (!webViews.isEmpty()) {
            view.removeOnLayoutChangeListener(this);
            tracker.onAdDisplayed(new JSONObject(), webViews.get(0), ad);
        }
    }
}
