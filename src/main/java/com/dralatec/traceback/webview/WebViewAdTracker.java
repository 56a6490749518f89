package com.dralatec.traceback.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the web views of a full-screen ad shown in its own Activity, and tracks them again when the
 * Activity's views (or a watched ad view) change their layout.
 */
public class WebViewAdTracker extends AdDisplayTracker<Activity> {

    private Activity activity;
    private String sourceUrl;
    private boolean webViewsFound;

    public final void track(Activity activity, String sourceUrl) {
        this.activity = activity;
        this.sourceUrl = sourceUrl;
        this.webViewsFound = hasWebViews();
        showAd(activity, sourceUrl);
        findAdView(activity).addOnLayoutChangeListener(new WebViewAdTracker$5(this));
    }

    // Tracks the Activity again once web views show up in it after it was first tracked without any.
    static void onTrackedViewLayoutChange(WebViewAdTracker tracker, View view) {
        if (!tracker.webViewsFound && tracker.activity != null && tracker.hasWebViews()) {
            tracker.webViewsFound = true;
            tracker.showAd(tracker.activity, tracker.sourceUrl);
        }
    }

    private boolean hasWebViews() {
        List<WebView> webViews = new ArrayList<WebView>();
        collectWebViews(activity, webViews);
        return !webViews.isEmpty();
    }

    @Override
    WebViewTracker2 createTracker() {
        return new ActivityResolver();
    }

    @Override
    View findAdView(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Override
    IAdListener<WebView, Activity> createListener() {
        return (IAdListener) new WebViewAdTracker$3(this);
    }

    @Override
    void collectWebViews(Activity activity, List<WebView> webViews) {
        ViewFinder.findAllInActivity(activity, WebView.class, true, null, webViews);
    }

    /**
     * Watches one ad view of the tracked Activity.
     */
    public static final class AdViewWatcher {

        private final WebViewAdTracker tracker;

        public AdViewWatcher(WebViewAdTracker tracker, View adView) {
            this.tracker = tracker;
            adView.addOnLayoutChangeListener(new WebViewAdTracker$AdViewWatcher$2(this));
        }

        static void onWatchedViewLayoutChange(AdViewWatcher watcher, View view) {
            onTrackedViewLayoutChange(watcher.tracker, view);
        }
    }
}
