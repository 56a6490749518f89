package com.dralatec.traceback.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Ad Display tracker hands the web views of displayed ads to a {@link WebViewTracker2}, either one
 * shared tracker or, with per-view trackers enabled, one tracker per ad kept in a weak map.
 * <p>
 * When web views are searched for, a layout change listener is attached to the ad view if no web
 * view was found yet or if click tracking is enabled.
 */
public abstract class AdDisplayTracker <T> extends AdListenerBase{

    public class DisplayOptions {
        private String sourceUrl;
        private String adId;
        private List<String> whitelist;
        private boolean addHashToId;
        private boolean ignoreErrors;
        boolean trackClicks;
        private boolean embedWebView;
        private boolean requireId;
        private boolean sendCloseEvent;
        private boolean perViewTrackers;
		private AdDisplayTracker outer;

        public DisplayOptions() {
        }

         public DisplayOptions(AdDisplayTracker outerTracker) {
			super();
			outer = outerTracker;
		}

		public final DisplayOptions setSourceUrl(String sourceUrl) {
             this.sourceUrl = sourceUrl;
             return this;
         }

        public final  DisplayOptions setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public final DisplayOptions setWhitelist(List<String> whitelist) {
            this.whitelist = whitelist;
            return this;
        }

        /**
         * Set the tracker's origin to the hash code of the first found web view.
         *
         * @param shouldAddHash If true, the origin is set to a hex string of the first web view's hashcode.
         */
        public final DisplayOptions setAddHashToId(boolean shouldAddHash) {
            this.addHashToId = shouldAddHash;
            return this;
        }

        /**
         * Sets the ignore-errors flag that is passed to the tracker.
         *
         * @param ignoreErrors The flag handed to the tracker when it is initialized.
         */
        public final DisplayOptions setIgnoreErrors(boolean ignoreErrors) {
            this.ignoreErrors = ignoreErrors;
            return this;
        }

        /**
         * Sets whether an ad id is required.
         *
         * @param requireSourceId If true, the tracker is told so, but only when an ad id is set.
         */
        public final DisplayOptions setRequireId(boolean requireSourceId) {
            this.requireId = requireSourceId;
            return this;
        }

        /**
         * Attach a layout listener to the ad view.
         *
         * @param trackClicks If true, the listener is attached even when web views were already found.
         */
        public final DisplayOptions setTrackClicks(boolean trackClicks) {
            this.trackClicks = trackClicks;
            return this;
        }

        /**
         * Set whether to search the ad for web views.
         *
         * @param embedWebView If true, collect the ad's web views and track them.
         */
        public final DisplayOptions setEmbedWebView(boolean embedWebView) {
            this.embedWebView = embedWebView;
            return this;
        }

        /**
         * Sets the close event flag that is passed to the tracker.
         *
         * @param sendCloseEvent The flag handed to the tracker when it is initialized.
         */
        public final DisplayOptions setSendCloseEvent(boolean sendCloseEvent) {
            this.sendCloseEvent = sendCloseEvent;
            return this;
        }

        /**
         * Keep a separate tracker for each displayed ad.
         *
         * @param perViewTrackers If true, keep a weak map from each ad to its tracker.
         */
        public final DisplayOptions setPerViewTrackers(boolean perViewTrackers) {
            this.perViewTrackers = perViewTrackers;
            return this;
        }
    }

    DisplayOptions options = new DisplayOptions();
    private Map<T, WebViewTracker2> trackersByKey = new WeakHashMap<T, WebViewTracker2>();

    private WebViewTracker2 defaultTracker;

    /**
     * Constructor of the Ad Display Tracker
     */
    public AdDisplayTracker() {
    }

    /**
     * Forwards a displayed ad to the extended callback.
     *
     * @param payload         The event payload.
     * @param ad              The displayed web view.
     * @param localSpecifier  The ad it belongs to.
     */
    @Override
    public void onAdDisplayed(JSONObject payload, Object ad, Object localSpecifier) {
        super.onAdDisplayedExtra(payload, (WebView) ad, (T) localSpecifier);
    }

    /**
     * Replaces the display options.
     *
     * @param trackerOptions the new options
     */
    final void setOptions(DisplayOptions trackerOptions) {
        options = trackerOptions;
    }

    /**
     * Sets the source url of the current options.
     *
     * @param id The source url to use.
     */
    final void setUrl(String id) {
        this.options.sourceUrl = id;
    }

    /**
     * Shortcut method for tracking a displayed ad with an empty payload.
     *
     * @param localView    The displayed ad.
     * @param localSource  The origin handed to the tracker.
     */
    void showAd(T localView, String localSource) {
        showAdWithExtras(new JSONObject(), localView, localSource);

    }

    /**
     * Called when an ad is displayed, aggregates web views. If the <code>embedWebView</code> flag is set,
     * the web views of the ad are collected and tracked.
     *
     * @param payload      The event payload.
     * @param localView    The displayed ad.
     * @param localSource  The origin handed to the tracker.
     */
    final void showAdWithExtras(JSONObject payload, T localView, String localSource) {

        // boolean to see if ad id is set.
        boolean hasAdId = !TextUtils.isEmpty(options.adId);

        // Only true when an id is required and one is set.
        boolean hasSource = options.requireId && hasAdId;

        WebViewTracker2 tracker = options.perViewTrackers ? trackersByKey.get(localView) : this.defaultTracker;
        if (tracker == null) {
            tracker = createTracker();

            // Save trackers if keeping multiple using a weak hashmap.
            if (options.perViewTrackers) {
                trackersByKey.put(localView, tracker);
            } else {
                this.defaultTracker = tracker;
            }

            tracker.setListener(createListener());
        }
        // Reset the tracker and configure it from the options.
        tracker.clear();
        tracker.init(
                options.sourceUrl, options.adId, options.whitelist, hasSource, options.ignoreErrors, options.sendCloseEvent);
        tracker.setOriginUrl(localSource);

        // If not trying to embed the web view, just call the superclass now.
        if (!options.embedWebView) {
            super.onAdDisplayed(payload, null, localView);
            return;
        }

        // Find all the WebViews and save them.
        final List<WebView> webViews = new ArrayList<WebView>();
        collectWebViews(localView, webViews);

        // Watch the ad view for layout changes when no web view was found yet or clicks are tracked.
        if (webViews.size() == 0
                || options.trackClicks) {
            View root = findAdView(localView);
            if (root != null) {
                root.addOnLayoutChangeListener(new LayoutListener(this, localView));
            }
            if (webViews.size() == 0) {
                super.onAdDisplayed(payload, null, localView);
                return;
            }
        }

        setWebViews(localView, webViews);
        super.onAdDisplayed(payload, webViews.get(0), localView);
    }

    abstract WebViewTracker2 createTracker();

    abstract View findAdView(T localSpecifier);

    /**
     * The listener set on newly created trackers.
     */
    abstract IAdListener<WebView, T> createListener();

    /**
     * Notify the tracker that an ad has closed.
     *
     * @param localSpecifier variable used to distinguish between multiple ads.
     */
    void notifyAdClosed(T localSpecifier) {
        onAdClosed(new JSONObject(), (options.perViewTrackers ? trackersByKey.get(localSpecifier) : this.defaultTracker).getWebView(), localSpecifier);
    }

    /**
     * Adds the web views found in the given ad to the list.
     */
    abstract void collectWebViews(T localSpecifier, List<WebView> webViews);

    private void setWebViews(T localSpecifier, List<WebView> webViews) {
        (options.perViewTrackers ? trackersByKey.get(localSpecifier) : this.defaultTracker).trackAll(webViews);
        if (options.addHashToId) {
            (options.perViewTrackers ? trackersByKey.get(localSpecifier) : this.defaultTracker).setOriginUrl(Integer.toHexString(webViews.get(0).hashCode()));
        }
    }

    /**
     * Report what you have for id.
     *
     * @return id
     */
    @Override
    protected final String getAdId(Object wrapper) {
        return (options.perViewTrackers ? trackersByKey.get(wrapper) : this.defaultTracker).getAdId(wrapper);
    }

}
