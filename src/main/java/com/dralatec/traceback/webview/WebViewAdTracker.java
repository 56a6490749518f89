package com.dralatec.traceback.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IWebViewAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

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
        findAdView(activity).addOnLayoutChangeListener(new ActivityLayoutListener(this));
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
        return (IAdListener) new ListenerAdapter(this);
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
            adView.addOnLayoutChangeListener(new AdViewLayoutListener(this));
        }

        static void onWatchedViewLayoutChange(AdViewWatcher watcher, View view) {
            onTrackedViewLayoutChange(watcher.tracker, view);
        }

        private static final class AdViewLayoutListener implements View.OnLayoutChangeListener {
            private static int flowCounter = 0;
            private static int flowState = 1;
            private static long cipherKey = -6692373301830127772L;
            private static char[] encodedChars = {};
            private WebViewAdTracker.AdViewWatcher watcher;

            AdViewLayoutListener(WebViewAdTracker.AdViewWatcher watcher) {
                this.watcher = watcher;
            }

            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int step = flowState + 35;
                flowCounter = step % 128;
                if (step % 2 != 0) {}
                try {
                    WebViewAdTracker.AdViewWatcher.onWatchedViewLayoutChange(this.watcher, view);
                } catch (Throwable e) {
                    TraceLogger.logError(decode(0, '\u0000', 21).intern(), decode(21, '\uad97', 23).intern(), e, false);
                    return;
                }
                int nextStep = flowCounter + 47;
                flowState = nextStep % 128;
                switch (nextStep % 2 == 0 ? 0 : 1) {
                    case 0:
                        {
                            int trap = 27 / 0;
                            break;
                        }
                    default:
                        break;
                }
            }

            // Decodes an obfuscated string constant from the encoded table.
            private static String decode(int offset, char key, int length) {
                int step = flowState + 109;
                flowCounter = step % 128;
                char[] chars;
                switch (step % 2 != 0 ? 5 : 22) {
                    case 22:
                        chars = new char[length];
                        break;
                    default:
                        chars = new char[length];
                        break;
                }
                int next = flowCounter + 103;
                flowState = next % 128;
                if (next % 2 == 0) {}
                int index = 0;
                while (true) {
                    switch (index < length ? 10 : 18) {
                        case 10:
                            {
                                int loopStep = flowCounter + 117;
                                flowState = loopStep % 128;
                                if (loopStep % 2 == 0) {}
                                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey ^ key);
                                index++;
                                continue;
                            }
                        default:
                            return new String(chars);
                    }
                }
            }
        }
    }

    private static final class ListenerAdapter implements IWebViewAdListener {
        private WebViewAdTracker tracker;

        ListenerAdapter(final WebViewAdTracker tracker) {
            this.tracker = tracker;
        }
    
        @Override
        public final void onAdClicked(final JSONObject jsonObject, final Object view, final Object o, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onAdClicked(jsonObject, webView, o, activity);
        }
    
        @Override
        public final void onAdClickedFromJs(final JSONObject jsonObject, final Object view, final Object o, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onAdClickedFromJs(jsonObject, webView, o, activity);
        }
    
        @Override
        public final void onAdClosed(final JSONObject jsonObject, final Object view, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onAdClosed(jsonObject, webView, activity);
        }
    
        @Override
        public final void onAdDisplayed(final JSONObject jsonObject, final Object view, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onAdDisplayed(jsonObject, webView, activity);
        }
    
        @Override
        public final void onAdDisplayedExtra(final JSONObject jsonObject, final Object view, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onAdDisplayedExtra(jsonObject, webView, activity);
        }
    
        @Override
        public final void onCustomEvent(final JSONObject jsonObject, final Object view, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onCustomEvent(jsonObject, webView, activity);
        }
    
        @Override
        public final void onViewAttached(final JSONObject jsonObject, final Object view, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onViewAttached(jsonObject, webView, activity);
        }
    
        @Override
        public final void onWebChromeClientEvent(final JSONObject jsonObject, final Object view, final Object o, final Object host) {
            WebView webView = (WebView) view;
            Activity activity = (Activity) host;
            this.tracker.onWebChromeClientEvent(jsonObject, webView, o, activity);
        }
    }

    private static final class ActivityLayoutListener implements View.OnLayoutChangeListener {
        private static int flowCounter = 0;
        private static int flowState = 1;
        private static int indexOffset = -1853846518;
        private static int lengthBias = 47;
        private static byte[] encodedData = {};
        private static int charBase = -131925173;
        private WebViewAdTracker tracker;

        ActivityLayoutListener(WebViewAdTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int step = flowCounter + 91;
            flowState = step % 128;
            int branch = step % 2 == 0 ? 87 : 79;
            try {
                switch (branch) {
                    case 87:
                        {
                            WebViewAdTracker.onTrackedViewLayoutChange(this.tracker, view);
                            ((ActivityLayoutListener) null).super_hashCode();
                            break;
                        }
                    default:
                        WebViewAdTracker.onTrackedViewLayoutChange(this.tracker, view);
                        break;
                }
            } catch (Throwable e) {
                TraceLogger.logError(decode((byte) 0, -26, 1853846518, (short) -116, 131925256).intern(),
                        decode((byte) 0, -24, 1853846538, (short) 23, 131925242).intern(), e, false);
                return;
            }
            int nextStep = flowCounter + 19;
            flowState = nextStep % 128;
            switch (nextStep % 2 == 0 ? 81 : 84) {
                case 84:
                    break;
                default:
                    {
                        int trap = 45 / 0;
                        break;
                    }
            }
        }

        // Decodes an obfuscated string constant from the encoded table.
        private static String decode(byte mask, int lengthOffset, int index, short shift, int charOffset) {
            int extra = 0;
            StringBuilder builder = new StringBuilder();
            int length = lengthBias + lengthOffset;
            int lengthFromTable;
            if (length == -1) {
                lengthFromTable = 1;
            } else {
                lengthFromTable = 0;
            }
            if (lengthFromTable != 0) {
                int step = flowState + 89;
                flowCounter = step % 128;
                if (step % 2 != 0) {}
                switch (encodedData != null ? 1 : 0) {
                    case 0:
                        length = (short) (((short[]) null)[indexOffset + index] + lengthBias);
                        break;
                    default:
                        {
                            length = (byte) (encodedData[indexOffset + index] + lengthBias);
                            int next = flowCounter + 31;
                            flowState = next % 128;
                            switch (next % 2 == 0 ? 1 : 0) {
                                default:
                                    break;
                            }
                            break;
                        }
                }
            }
            switch (length > 0 ? 0 : 1) {
                case 0:
                    {
                        int position = indexOffset + (index + length - 2);
                        switch (lengthFromTable != 0 ? 0 : 1) {
                            case 1:
                                break;
                            default:
                                extra = 1;
                                break;
                        }
                        int cursor = extra + position;
                        char current = (char) (charBase + charOffset);
                        builder.append(current);
                        int count = 1;
                        while (count < length) {
                            int nextCursor;
                            if (encodedData != null) {
                                byte[] data = encodedData;
                                nextCursor = cursor - 1;
                                current = (char) (((byte) (data[cursor] + shift) ^ mask) + current);
                            } else {
                                nextCursor = cursor - 1;
                                current = (char) (((short) (((short[]) null)[cursor] + shift) ^ mask) + current);
                            }
                            builder.append(current);
                            count++;
                            cursor = nextCursor;
                        }
                        break;
                    }
                default:
                    break;
            }
            return builder.toString();
        }

        private int super_hashCode() {
            return super.hashCode();
        }
    }
}
