/*
 * Tracks Smaato interstitial video ads by watching the SDK's ad activity and turning display,
 * click and close into integration events. register subscribes three local events whose handlers
 * pull the VASTAdActivity from the event arguments. On display, the activity's VASTView is found
 * by reflection, the ad is typed as video or rewarded video, display and extra-impression events
 * are sent, and a setup runnable is posted that wraps the view's listener. The adType field set on
 * display is later read by the close handler and by the trackers' runnables, so a display must
 * come first for them to carry a type.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTAdActivity;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

final class SmaatoVideoIntegration extends AdIntegration {

    /**
     * In decodeString this is multiplied by the char index, and only the low 16 bits of each
     * product reach the output char.
     */
    private static long xorKey = 4604496512883871437L;
    private static char[] keyChars = {};

    /**
     * It is null until the first display, and each display overwrites it, so it holds the type of
     * the most recently displayed ad.
     */
    Advertising.AdType adType;

    SmaatoVideoIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // destroy rebuilds the same params, so the listener it removes matches the one added here.
        JSONObject activityParams = buildActivityParams();
        setupActivityListener(activityParams);
    }

    public final void register() {
        final SmaatoVideoIntegration integration = this;
        StringBuilder sb = new StringBuilder();
        // Each event name is the base event name plus two decoded suffixes; display and close
        // handlers take the activity from argument index 1.
        registerForEvent(sb.append(EVENT_INTG_AD_DISPLAYED).append(decodeString(1, '\0', 0).intern()).append(decodeString(11, '\uc1dc', 1).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... args) {
                integration.onAdDisplayed(eventData, (VASTAdActivity) getParam(1, args));
            }
        });
        // Click events carry the activity at argument index 2.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString(1, '\0', 0).intern()).append(decodeString(11, '\uc1dc', 1).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... args) {
                integration.onAdClicked(eventData, (VASTAdActivity) getParam(2, args));
            }
        });
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decodeString(1, '\0', 0).intern()).append(decodeString(11, '\uc1dc', 1).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... args) {
                integration.onAdClosed(eventData, (VASTAdActivity) getParam(1, args));
            }
        });
    }

    @Override
    public final void destroy() {
        removeActivityListener(buildActivityParams());
    }

    /**
     * Describes the activity to watch by its class name plus two decoded settings. A JSON failure
     * is logged, and the partly filled object is still returned.
     */
    private static JSONObject buildActivityParams() {
        JSONObject params = new JSONObject();
        try {
            params.put(decodeString(14, '\ufc3d', 12).intern(), VASTAdActivity.class.getName());
            params.put(decodeString(14, '\0', 26).intern(), decodeString(11, '\uc1dc', 1).intern());
            params.put(decodeString(16, '\0', 40).intern(), true);
        } catch (JSONException error) {
            LogUtils.LogError(decodeString(26, '\u9bf2', 56).intern(), decodeString(27, '\u2b62', 82).intern(), error);
        }
        return params;
    }

    final void onAdDisplayed(JSONObject params, VASTAdActivity adActivity) {
        // instanceof also rejects null, so nothing is sent when the activity argument is missing.
        if (adActivity instanceof VASTAdActivity) {
            VASTView videoView = findVastView(adActivity);
            // A view that cannot be found is counted as plain video.
            if (videoView != null && videoView.isRewardedVideo()) {
                adType = Advertising.AdType.REWARDED_VIDEO;
            } else {
                adType = Advertising.AdType.VIDEO;
            }

            if (videoView != null) {
                try {
                    // The click-through URL, with one decoded substring replaced, is handed to
                    // buildUrlParams and merged into params. Any exception, such as from a missing
                    // VAST ad, is reported as an integration error, and the display is still sent.
                    JSONObject clickParams = buildUrlParams(
                            videoView.getVastAd().getVideoClickThrough().replace(decodeString(5, '\0', 109).intern(), decodeString(1, '\0', 114).intern()),
                            decodeString(4, '\u385e', 115).intern());
                    getAgent().copyJSONEntries(params, clickParams);
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(decodeString(26, '\u9bf2', 56).intern(), decodeString(23, '\u5028', 119).intern(),
                            getConnector().getConnectorDisplayName(), e);
                }
            }
            // Display is sent before the destination URL is merged, so only the extra-impression
            // event carries it.
            sendEvent(EVENT_AD_DISPLAYED, buildEventParams(params, this.adType, videoView));
            final JSONObject clickParams = buildClickParams(videoView);
            if (clickParams != null) {
                getAgent().copyJSONEntries(params, clickParams);
                sendEvent(EVENT_IMP_EXTRA, buildEventParams(params, this.adType, videoView));
            }

            // Wrap the view's listener so later callbacks can be reported
            if (videoView != null) {
                // Rewarded views get the rewarded tracker and return, so the plain VAST tracker is
                // not also installed on the same view.
                if (videoView.isRewardedVideo()) {
                    postOnMainThread(new RewardedListenerSetupRunnable(this, videoView, params));
                    return;
                }
                postOnMainThread(new VastListenerSetupRunnable(this, videoView, params));
            }
        }
    }

    /**
     * This only merges the destination URL into the caller's event data and sends nothing; click
     * events come from the trackers' landing-page callbacks.
     */
    final void onAdClicked(JSONObject eventData, VASTAdActivity adActivity) {
        if (adActivity instanceof VASTAdActivity) {
            VASTView vastView = findVastView(adActivity);
            JSONObject clickParams = buildClickParams(vastView);
            getAgent().copyJSONEntries(eventData, clickParams);
        }
    }

    final void onAdClosed(JSONObject eventData, VASTAdActivity adActivity) {
        if (adActivity instanceof VASTAdActivity) {
            final VASTView videoView = findVastView(adActivity);
            final JSONObject clickParams = buildClickParams(videoView);
            getAgent().copyJSONEntries(eventData, clickParams);
            // This uses adType from the last display; with no display yet, it is null.
            sendEvent(EVENT_AD_CLOSED, buildEventParams(eventData, this.adType, videoView));
        }
    }

    /**
     * Returns an object holding only the destination URL, or null when there is no view or the put
     * fails.
     */
    private JSONObject buildClickParams(VASTView videoView) {
        if (videoView == null) {
            return null;
        }
        try {
            final JSONObject jForwarder = new JSONObject();
            return jForwarder.put(EVENT_KEY_DESTINATION_URL, videoView.getVastAd().getVideoClickThrough());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(26, '\u9bf2', 56).intern(), decodeString(24, '\u1dd0', 158).intern(), e);
            return null;
        }
    }

    private VASTView findVastView(VASTAdActivity adActivity) {
        VASTView videoView;
        try {
            // Reads the first field of the activity's class whose type is VASTView from this
            // activity; any exception is reported and gives null.
            videoView = (VASTView) getAgent().getFirstFieldOfType(adActivity.getClass(), VASTView.class).get(adActivity);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(26, '\u9bf2', 56).intern(), decodeString(42, '\u94be', 182).intern(),
                    getConnector().getConnectorDisplayName(), e);
            videoView = null;
        }
        return videoView;
    }

    // Reads the listener field by reflection when the SDK has no getter for it
    static VASTAdListener findVastAdListener(SmaatoVideoIntegration integration, VASTView videoView) {
        // Searches the view's fields, listed by VastViewFieldGetter, for one accepted by
        // VastAdFieldChecker, passing a one-name list and the number 3 through to getObjectField.
        ObjectField listenerField = integration.getAgent().getObjectField(videoView,
                new VastAdFieldChecker(integration),
                new VastViewFieldGetter(integration),
                Arrays.asList(new String[]{decodeString(16, '\u764b', 142).intern()}),
                3);
        // When no field matches, the setup runnables get null and wrap a null delegate.
        if (listenerField == null) {
            return null;
        }
        return (VASTAdListener) listenerField.getValue();
    }

    // Decodes a string from the key table
    static String decodeString(int charCount, char shiftKey, int startPos) {
        // Char k is table entry startPos + k XORed with k times xorKey and with shiftKey, cut to
        // 16 bits. For k = 0 the product is 0, so the first char only takes shiftKey. startPos +
        // charCount must stay within keyChars.
        char[] chars = new char[charCount];
        for (int k = 0; k < charCount; k++) {
            chars[k] = (char) (keyChars[startPos + k] ^ k * xorKey ^ shiftKey);
        }
        return new String(chars);
    }

    /**
     * Base rewarded listener that passes each callback to the listener it replaced and skips the
     * call when there was none. The view is held through a WeakReference, so the forwarder does
     * not keep it reachable.
     */
    class RewardedVideoForwarder implements RewardedVideoListener {

        private RewardedVideoListener delegate;
        JSONObject params;
        WeakReference<VASTView> viewRef;

        public RewardedVideoForwarder(RewardedVideoListener delegate,
                JSONObject params, VASTView videoView) {
            this.delegate = delegate;
            // The caller's params go through the agent's copyJSONObject before being stored, and
            // the runnables later read this stored object.
            this.params = getAgent().copyJSONObject(params, true);
            this.viewRef = new WeakReference<VASTView>(videoView);
        }

        @Override
        public void onRewardedVideoStarted() {
            if (delegate != null) {
                delegate.onRewardedVideoStarted();
            }
        }

        @Override
        public void onFirstQuartileCompleted() {
            if (delegate != null) {
                delegate.onFirstQuartileCompleted();
            }
        }

        @Override
        public void onSecondQuartileCompleted() {
            if (delegate != null) {
                delegate.onSecondQuartileCompleted();
            }
        }

        @Override
        public void onThirdQuartileCompleted() {
            if (delegate != null) {
                delegate.onThirdQuartileCompleted();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (delegate != null) {
                delegate.onRewardedVideoCompleted();
            }
        }

        @Override
        public void onReadyToShow() {
            if (delegate != null) {
                delegate.onReadyToShow();
            }
        }

        @Override
        public void onWillShow() {
            if (delegate != null) {
                delegate.onWillShow();
            }
        }

        @Override
        public void onWillOpenLandingPage() {
            if (delegate != null) {
                delegate.onWillOpenLandingPage();
            }
        }

        @Override
        public void onWillClose() {
            if (delegate != null) {
                delegate.onWillClose();
            }
        }

        @Override
        public void onFailedToLoadAd() {
            if (delegate != null) {
                delegate.onFailedToLoadAd();
            }
        }
    }

    /**
     * Same forwarding for plain VAST listeners, covering the five VASTAdListener callbacks with
     * the same null check.
     */
    class VastAdForwarder implements VASTAdListener {

        private VASTAdListener delegate;
        JSONObject params;
        WeakReference<VASTView> viewRef;

        public VastAdForwarder(VASTAdListener delegate, JSONObject params, VASTView videoView) {
            this.delegate = delegate;
            this.params = getAgent().copyJSONObject(params, true);
            this.viewRef = new WeakReference<VASTView>(videoView);
        }

        @Override
        public void onReadyToShow() {
            if (delegate != null) {
                delegate.onReadyToShow();
            }
        }

        @Override
        public void onWillShow() {
            if (delegate != null) {
                delegate.onWillShow();
            }
        }

        @Override
        public void onWillOpenLandingPage() {
            if (delegate != null) {
                delegate.onWillOpenLandingPage();
            }
        }

        @Override
        public void onWillClose() {
            if (delegate != null) {
                delegate.onWillClose();
            }
        }

        @Override
        public void onFailedToLoadAd() {
            if (delegate != null) {
                delegate.onFailedToLoadAd();
            }
        }
    }
}
