/*
 * Watches Chartboost ad activity for the agent by slipping a forwarding proxy in front of whatever
 * delegate the app gave Chartboost. A polling task retries installDelegate on the main thread
 * until a Chartboost instance is found through reflection. After that, the proxy passes every
 * callback on to the original delegate and hands display, click, dismiss and reward-completion
 * callbacks to this listener. handleAdDisplayed opens an impression: it stores a random hash, type
 * and location, reads cached interstitial data, and searches the ad WebView's fields for a JSON
 * object to fill webParams. Later click, close, completion and JS-prompt click events reuse that
 * shared state through buildEventParams, so a display must come first for them to describe the
 * right ad.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChartboostConnectorListener extends ConnectorAdListener {
    /**
     * Mixed into every character that decodeText(int,int,char) produces, multiplied by the
     * character's index, so changing it changes every string that method returns.
     */
    private static long decodeKey = 3316635031144252398L;
    /**
     * Filled once by the static initializer with 759 chars; decodeText indexes it by offset plus
     * position, so offset plus length must stay at or below 759 (the largest use, offset 738 with
     * length 21, reads up to index 758).
     */
    private static char[] table;
    /**
     * Static, so it is shared by every listener instance and never reset; it doubles after each
     * failed attempt: 200, 400, 800, 1600, 3200 ms, then at 6400 the task stops rescheduling and
     * forces installation.
     */
    private static int pollDelay = 200;

    private SafeRunnable pollingTask;

    private Advertising.AdType adType;
    private int adHash;
    private String adLocation;
    private JSONObject extraParams;
    /**
     * Package-visible; cleared on each display and refilled from the WebView JSON, then merged
     * into click, close and completion events for the same impression.
     */
    JSONObject webParams;
    /**
     * Put into every event by buildEventParams; this class never assigns it, so it stays null
     * unless other package code sets it, and org.json's put with a null value leaves the key out.
     */
    String adUrl;
    /**
     * True between a display and the matching dismiss; it gates handleAdClosed and
     * sendImpressionExtra, so a dismiss with no prior display, or a second dismiss, sends nothing.
     */
    private boolean impressionPending;
    /**
     * Per-instance guard that keeps the decor-view layout listener from being attached more than
     * once across repeated activity starts.
     */
    private boolean layoutListenerAttached = false;
    /**
     * Holds hashCodes of an identifying string from JSON objects already returned by
     * findJsonInFields, so the same ad JSON is not picked up again on a later display; two
     * different strings with equal hashCodes are treated as the same.
     */
    private Set<Integer> seenHashes = new HashSet<>();

    static {
        // Views the byte array as a char buffer, two bytes per char in ByteBuffer's default
        // big-endian order; an encoding failure is rethrown unchecked through sneakyThrow, which
        // makes class initialization fail.
        try {
            char[] chars = new char[759];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(chars, 0, 759);
            table = chars;
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    ChartboostConnectorListener(final ChartboostConnector connector) {
        super(connector);

        // Attempts installDelegate without forcing, so an app that has not yet set a delegate gets
        // more time before a proxy is inserted around an empty one.
        pollingTask = new SafeRunnable() {
            private static char[] charTable = {};
            private static boolean useForward = true;
            private static boolean useReverse = true;
            private static int shiftKey = 226;

            @Override
            public final void safeRun() {
                // installDelegate returns false both when no Chartboost instance is found yet and
                // when no delegate is set and forcing is off; either case schedules another
                // attempt.
                if (!installDelegate(false)) {
                    if (pollDelay < 5000) {
                        postDeplayedOnMainThread(this, pollDelay);
                        pollDelay <<= 1;
                    } else {
                        LogUtils.LogDebug(decodeText(null, 127, null, "").intern(),
                                decodeText(null, 127, null, "").intern());
                        // After the backoff runs out, forcing inserts a proxy even when the app
                        // never set a delegate; any result is accepted and no further attempt is
                        // scheduled.
                        installDelegate(true);
                    }
                }
            }

            // The static flags pick the branch, checked forward first: it maps key bytes, text
            // chars or index values, each read back to front, through charTable (offset added for
            // bytes, subtracted otherwise), then subtracts shiftKey from each char.
            private static String decodeText(String text, int offset, int[] indices, String keyText) {
                byte[] bytes;
                try {
                    bytes = keyText != null ? keyText.getBytes("") : null;
                } catch (UnsupportedEncodingException e) {
                    throw sneakyThrow(e);
                }
                char[] chars = text != null ? text.toCharArray() : null;
                char[] table = charTable;
                int shift = shiftKey;

                if (useForward) {
                    int length = bytes.length;
                    char[] out = new char[length];
                    for (int i = 0; i < length; i++) {
                        out[i] = (char) (table[bytes[length - i - 1] + offset] - shift);
                    }
                    return new String(out);
                } else if (useReverse) {
                    int length = chars.length;
                    char[] out = new char[length];
                    for (int i = 0; i < length; i++) {
                        out[i] = (char) (table[chars[length - i - 1] - offset] - shift);
                    }
                    return new String(out);
                } else {
                    int length = indices.length;
                    char[] out = new char[length];
                    for (int i = 0; i < length; i++) {
                        out[i] = (char) (table[indices[length - i - 1] - offset] - shift);
                    }
                    return new String(out);
                }
            }
        };

        // The first attempt also runs on the main thread, and postDeplayedOnMainThread keeps the
        // retries there.
        this.postOnMainThread(pollingTask);
    }

    @Override
    public final void setupListeners() {
        // destroy() removes the listener with a freshly built object carrying the same three
        // entries.
        setupActivityListener(createActivityParams());
    }

    /**
     * Two local events are registered: prompt messages from the ad WebView's chrome client, and
     * activity starts that retry delegate installation.
     */
    public final void register() {
        // Clicks inside the ad's WebView arrive as JS prompts
        registerForEvent(EVENT_WEB_CHROME_CLIENT + decodeText(0, 1, '\u163c').intern()
                + decodeText(1, 30, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventParams, Object... vals) {
                String jspUrl;
                String messageData;
                try {
                    JSONObject wccParams = eventParams.optJSONObject(EVENT_KEY_WCC_PARAMS);
                    // The WebChromeClient payload is stripped from eventParams before anything
                    // else because eventParams itself is later sent as the click event body.
                    eventParams.remove(EVENT_KEY_WCC_PARAMS);

                    if (wccParams == null) { return; }

                    // Only JS prompts are handled; their message is parsed as JSON
                    if (!wccParams.optString(EVENT_KEY_WCC_METHOD_NAME).equals(WCC_METHOD_ON_JS_PROMPT)) { return; }

                    messageData = wccParams.optString(EVENT_KEY_WCC_MESSAGE);
                    // A prompt message that is not a JSON object throws here; the catch below
                    // reports it and drops the event.
                    JSONObject jspParams = new JSONObject(messageData);

                    jspUrl = jspParams.optString(decodeText(31, 9, '\u1a25').intern());
                    // Only prompts whose URL field equals one fixed value count as clicks; every
                    // other prompt returns with no report.
                    if (!decodeText(40, 7, '\ud994').intern().equals(jspUrl)) {
                        return;
                    }
                } catch (JSONException e) {
                    getAgent()
                            .sendErrorForIntegration(decodeText(50, 27, '\0').intern(),
                                    decodeText(77, 34, '\0').intern(),
                                    decodeText(111, 10, '\u0147').intern(), e);
                    return;
                }

                // If we're here, this is a click
                try {
                    // The click event is built from the remaining eventParams plus webParams,
                    // tagged with a source value of its own.
                    eventParams.put(EVENT_KEY_CLICK_SOURCE, decodeText(47, 3, '\ube14').intern());
                    if (webParams != null) {
                        getAgent().copyJSONEntries(eventParams, webParams);
                    }
                    // Uses the hash, type and location of the latest handleAdDisplayed call, so a
                    // prompt click and the delegate click for the same ad share one hash.
                    sendEvent(EVENT_AD_CLICKED, buildEventParams(eventParams, adHash, adType, adLocation));
                } catch (JSONException e) {
                    getAgent().sendErrorForIntegration(
                            decodeText(50, 27, '\0').intern(),
                            decodeText(77, 34, '\0').intern(),
                            decodeText(111, 10, '\u0147').intern(), e);
                }
            }
        });

        registerForEventOnMainThread(EVENT_ACTIVITY_STARTED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventParams, Object... vals) {
                // Forced on each activity start, so once Chartboost can be found a proxy is
                // present even when no app delegate exists; an existing proxy is not wrapped
                // again.
                installDelegate(true);

                // The first value passed with the event is taken as the started Activity.
                Activity hostActivity = (Activity) getParam(0, vals);
                if (hostActivity != null && !layoutListenerAttached) {
                    // addOnLayoutChangeListener requires API level 11
                    if (Build.VERSION.SDK_INT >= 11) {
                        // The flag is set before attaching, so only the first qualifying activity
                        // gets the listener for the lifetime of this instance.
                        layoutListenerAttached = true;

                        hostActivity.getWindow().getDecorView().addOnLayoutChangeListener(
                                new LayoutChangeListener(ChartboostConnectorListener.this));
                    }
                }
            }
        });
    }

    @Override
    public final void destroy() {
        removeActivityListener(createActivityParams());
    }

    /**
     * Builds the filter that setupListeners and destroy pass to the activity listener: the
     * impression activity class name, the same string used in the prompt event name, and a true
     * flag; on a JSONException it logs and returns whatever was filled.
     */
    private static JSONObject createActivityParams() {
        JSONObject params = new JSONObject();
        try {
            params.put(decodeText(121, 14, '\u3e23').intern(), CBImpressionActivity.class.getName());
            params.put(decodeText(135, 14, '\u084b').intern(), decodeText(1, 30, '\0').intern());
            params.put(decodeText(149, 18, '\u2e2f').intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeText(50, 27, '\0').intern(), decodeText(167, 29, '\0').intern() + e
                    + decodeText(196, 3, '\u0d39').intern() + e.getLocalizedMessage());
        }

        return params;
    }

    /**
     * Depth-first search through reflected fields, from depth 0 down to 6 (level 7 stops), for the
     * first JSONObject holding a marker key whose identifying value has not been seen before; it
     * follows WeakReference targets and objects whose class name starts with a fixed prefix.
     */
    private JSONObject findJsonInFields(Object instance, int level, Set<Object> crossReferenceChecked) {
        if (level == 7) {
            return null;
        }

        if (instance == null) {
            return null;
        }

        // The visited set uses equals and hashCode, so cycles and shared references are walked
        // only once per search.
        if (crossReferenceChecked.contains(instance)) {
            return null;
        }

        // Activities are only examined at the top level
        if (level > 0 && instance instanceof Activity) {
            return null;
        }
        // Marked before the fields are walked, so a reference back to this object from deeper down
        // ends right away.
        crossReferenceChecked.add(instance);

        for (Field field : getAgent().getFields(instance, true)) {
            try {
                JSONObject jsonObject = null;

                field.setAccessible(true);
                if (field.getType().equals(JSONObject.class)) {
                    JSONObject fieldJson = (JSONObject) field.get(instance);
                    // A JSONObject without the marker key, or one already recorded in seenHashes,
                    // is passed over and the loop moves on to the next field without going inside
                    // it.
                    if (fieldJson != null && fieldJson.has(decodeText(199, 6, '\0').intern())) {
                        if (!seenHashes.contains(
                                fieldJson.optString(decodeText(205, 5, '\ufbc7').intern()).hashCode())) {
                            // Recording the hash before returning means the next display will skip
                            // this same object and look for a newer one.
                            seenHashes.add(fieldJson.optString(decodeText(205, 5, '\ufbc7').intern()).hashCode());
                            return fieldJson;
                        }
                    }
                } else if (field.get(instance) instanceof WeakReference
                        && ((WeakReference) field.get(instance)).get() != null) {
                    // The referent is searched one level deeper and shares the same visited set.
                    jsonObject = findJsonInFields(((WeakReference) field.get(instance)).get(), level + 1,
                            crossReferenceChecked);
                } else if (field.get(instance) instanceof Object) {
                    // Only objects whose class name has the fixed prefix are searched, which keeps
                    // the walk inside one set of classes instead of the whole object graph.
                    if (field.get(instance).getClass().getName().startsWith(decodeText(210, 15, '\ub08f').intern())) {
                        jsonObject = findJsonInFields(field.get(instance), level + 1, crossReferenceChecked);
                    } else {
                        jsonObject = null;
                    }
                }

                if (jsonObject != null) {
                    return jsonObject;
                }
            } catch (IllegalAccessException e) {
                // An inaccessible field is logged and the walk continues with the next field.
                LogUtils.LogError(decodeText(50, 27, '\0').intern(),
                        decodeText(225, 7, '\udb8d').intern() + e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * Every overridden callback forwards to the wrapped delegate; the display, click, dismiss and
     * reward-completion callbacks first hand a runnable to onCallbackReceived that calls the
     * matching handler on the outer listener.
     */
    final class ChartboostDelegateProxy extends ChartboostDelegate {
        private ChartboostDelegate delegate;

        ChartboostDelegateProxy(ChartboostDelegate originalDelegate) {
            this.delegate = originalDelegate;
            // With no original delegate, an empty ChartboostDelegate is wrapped instead, so
            // forwarding never calls through null and gets the base class defaults.
            if (this.delegate == null) {
                this.delegate = new ChartboostDelegate() { };
            }
        }

        /**
         * Lets the anonymous runnables below reach the outer listener that created this proxy.
         */
        final ChartboostConnectorListener getListener() {
            return ChartboostConnectorListener.this;
        }

        // ****************************** Interstitial Delegate Methods ******************************

        @Override
        public final boolean shouldRequestInterstitial(final String location) {
            return delegate.shouldRequestInterstitial(location);
        }

        @Override
        public final boolean shouldDisplayInterstitial(final String location) {
            return delegate.shouldDisplayInterstitial(location);
        }

        @Override
        public final void didCacheInterstitial(final String location) {
            delegate.didCacheInterstitial(location);
        }

        @Override
        public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError cbError) {
            delegate.didFailToLoadInterstitial(location, cbError);
        }

        @Override
        public final void didDismissInterstitial(final String location) {
            // Dismiss, not close, ends the impression here; didCloseInterstitial below only
            // forwards.
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdClosed(Advertising.AdType.INTERSTITIAL, location);
                }
            });
            delegate.didDismissInterstitial(location);
        }

        @Override
        public final void didCloseInterstitial(final String location) {
            delegate.didCloseInterstitial(location);
        }

        @Override
        public final void didClickInterstitial(final String location) {
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdClicked(Advertising.AdType.INTERSTITIAL, location);
                }
            });
            delegate.didClickInterstitial(location);
        }

        @Override
        public final void didDisplayInterstitial(final String location) {
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdDisplayed(Advertising.AdType.INTERSTITIAL, location);
                }
            });
            delegate.didDisplayInterstitial(location);
        }

        // ****************************** More Apps Delegate Methods ******************************

        @Override
        public final boolean shouldRequestMoreApps(String location) {
            return delegate.shouldRequestMoreApps(location);
        }

        @Override
        public final void didCacheMoreApps(String location) {
            delegate.didCacheMoreApps(location);
        }

        @Override
        public final boolean shouldDisplayMoreApps(String location) {
            return delegate.shouldDisplayMoreApps(location);
        }

        @Override
        public final void didFailToLoadMoreApps(String location, CBError.CBImpressionError cbError) {
            delegate.didFailToLoadMoreApps(location, cbError);
        }

        @Override
        public final void didDismissMoreApps(final String location) {
            // More Apps callbacks are reported under the APP_WALL ad type.
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdClosed(Advertising.AdType.APP_WALL, location);
                }
            });
            delegate.didDismissMoreApps(location);
        }

        @Override
        public final void didCloseMoreApps(String location) {
            delegate.didCloseMoreApps(location);
        }

        @Override
        public final void didClickMoreApps(final String location) {
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdClicked(Advertising.AdType.APP_WALL, location);
                }
            });
            delegate.didClickMoreApps(location);
        }

        @Override
        public final void didDisplayMoreApps(final String location) {
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdDisplayed(Advertising.AdType.APP_WALL, location);
                }
            });
            delegate.didDisplayMoreApps(location);
        }

        // ****************************** Click Delegate Methods ******************************

        @Override
        public final void didFailToRecordClick(String location, CBError.CBClickError cbClickError) {
            delegate.didFailToRecordClick(location, cbClickError);
        }

        // Invoked reflectively, since the wrapped delegate may not declare it
        public final void didPauseClickForConfirmation() {
            // getDeclaredMethod finds only methods declared on the delegate's own class, not
            // inherited ones; any Throwable, whether from lookup or from the call, is swallowed so
            // the proxy goes on working either way.
            try {
                delegate.getClass().getDeclaredMethod(decodeWithKey(0, "", '\u12e7',
                        "",
                        "").intern()).invoke(delegate);
            } catch (Throwable ex) {
                return;
            }
        }

        // Same as above, for the variant taking an Activity
        public final void didPauseClickForConfirmation(Activity activity) {
            // Looks up the overload that takes one Activity and passes the given activity through,
            // swallowing every failure the same way.
            try {
                delegate.getClass().getDeclaredMethod(decodeWithKey(0, "", '\u12e7',
                        "",
                        "").intern(), Activity.class).invoke(delegate, activity);
            } catch (Throwable ex) {
                return;
            }
        }

        // ****************************** Rewarded Video Delegate Methods ******************************

        @Override
        public final boolean shouldDisplayRewardedVideo(String location) {
            return delegate.shouldDisplayRewardedVideo(location);
        }

        @Override
        public final void didCacheRewardedVideo(String location) {
            delegate.didCacheRewardedVideo(location);
        }

        @Override
        public final void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError cbError) {
            delegate.didFailToLoadRewardedVideo(location, cbError);
        }

        @Override
        public final void didDismissRewardedVideo(final String location) {
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdClosed(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });
            delegate.didDismissRewardedVideo(location);
        }

        @Override
        public final void didCloseRewardedVideo(String location) {
            delegate.didCloseRewardedVideo(location);
        }

        @Override
        public final void didClickRewardedVideo(final String location) {
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdClicked(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });
            delegate.didClickRewardedVideo(location);
        }

        @Override
        public final void didCompleteRewardedVideo(final String location, final int reward) {
            // The reward amount is passed on so handleVideoCompleted can add it when it is
            // positive.
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleVideoCompleted(Advertising.AdType.REWARDED_VIDEO, location, reward);
                }
            });
            delegate.didCompleteRewardedVideo(location, reward);
        }

        @Override
        public final void didDisplayRewardedVideo(final String location) {
            ChartboostConnectorListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getListener().handleAdDisplayed(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });
            delegate.didDisplayRewardedVideo(location);
        }

        @Override
        public final void willDisplayVideo(String location) {
            delegate.willDisplayVideo(location);
        }

        // ****************************** InPlay Delegate Methods ******************************

        @Override
        public final void didCacheInPlay(String location) {
            delegate.didCacheInPlay(location);
        }

        @Override
        public final void didFailToLoadInPlay(String location, CBError.CBImpressionError cbError) {
            delegate.didFailToLoadInPlay(location, cbError);
        }

        // ****************************** Generic Delegate Methods ******************************

        @Override
        public final void didInitialize() {
            delegate.didInitialize();
        }

        /**
         * Clones the first and key char arrays, XORs the first clone's index 0 with keyCharacter,
         * adds backTrack to the key clone's index 2, then for each output char lets CharMixer.mix
         * update both arrays and XORs the register char with one mixed slot and decodeKeyLong.
         */
        private static String decodeWithKey(int backTrack, String firstString, char keyCharacter,
                                            String registerString, String keyString) {
            // With 4, the slot read is (i + 3) % 4, so it cycles 3, 0, 1, 2: output 0 uses slot 3,
            // output 1 uses slot 0, and so on.
            int iterator = 4;

            char[] keyChars = keyString != null ? keyString.toCharArray() : null;
            char[] registerChars = registerString != null ? registerString.toCharArray() : null;
            char[] firstChars = firstString != null ? firstString.toCharArray() : null;
            // Indexing needs at least one char in the first string and three in the key string;
            // the clones keep the inputs unchanged.
            char[] lfsr = firstChars.clone();
            char[] numbering = keyChars.clone();

            lfsr[0] ^= keyCharacter;
            numbering[2] += (char) backTrack;

            int length = registerChars.length;
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                CharMixer.mix(lfsr, numbering, i);
                // The XOR with the long widens to long, and the char cast keeps only its low 16
                // bits.
                out[i] = (char) (registerChars[i] ^ lfsr[(i + iterator - 1) % iterator] ^ decodeKeyLong);
            }
            return new String(out);
        }
        /**
         * Only the low 16 bits of this value affect decodeWithKey's output, because each result is
         * cast back to char.
         */
        private static long decodeKeyLong = -5288344969105343514L;
    }

    // Wraps Chartboost's delegate in a proxy once Chartboost is found; returns whether the proxy is installed
    final boolean installDelegate(boolean forceDelegateInsertion) {
        // Any one of three reflective lookups is enough: a static Chartboost field in Chartboost
        // itself, one in a single-letter class of its package, or the self-typed static in the
        // class that holds SharedPreferences.
        boolean hasChartboostInstance = findChartboostInstance() != null
                || findChartboostSingleton() != null || findPreferencesInstance() != null;
        if (!hasChartboostInstance) {
            return false;
        }

        // With no delegate set, a proxy is inserted only when forced; with a delegate set that is
        // not already a proxy, it is always wrapped, so repeated calls never stack proxies.
        if (Chartboost.getDelegate() == null ? forceDelegateInsertion
                : !(Chartboost.getDelegate() instanceof ChartboostDelegateProxy)) {
            LogUtils.LogDebug(decodeText(50, 27, '\0').intern(), decodeText(232, 39, '\0').intern());
            Chartboost.setDelegate(new ChartboostDelegateProxy(Chartboost.getDelegate()));
            // The display timer start is sent only when a new proxy is actually installed.
            sendEvent(EVENT_START_DISPLAY_TIMER, new JSONObject());
        }
        // Posted whenever Chartboost was found, even if the proxy was already in place, so it runs
        // on every successful call.
        postOnConnectorThread(new PrefsLoadRunnable(this));

        // True exactly when the current delegate is a proxy; with no delegate and no forcing, this
        // returns false and the polling continues.
        return !(Chartboost.getDelegate() == null || !(Chartboost.getDelegate()
                instanceof ChartboostDelegateProxy));
    }

    /**
     * Returns the value of the first Chartboost-typed field declared by the class
     * findClassWithFieldOfType picks; getDeclaredFields order is not specified by the JVM, so
     * "first" means first in reflection order.
     */
    private Object findChartboostSingleton() {
        try {
            Class<?> c = findClassWithFieldOfType(Chartboost.class, 0);

            if (c == null) {
                return null;
            }

            for (int i = 0; i < c.getDeclaredFields().length; i++) {
                if (!c.getDeclaredFields()[i].getType().equals(Chartboost.class)) {
                    continue;
                }

                Field cbTempField = c.getDeclaredFields()[i];
                cbTempField.setAccessible(true);
                return cbTempField.get(null);
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decodeText(50, 27, '\0').intern(),
                    decodeText(271, 49, '\u59cd').intern() + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Finds a class in the Chartboost package with a SharedPreferences field, then returns its
     * static field whose type is that class itself, which is the instance the class keeps of
     * itself.
     */
    private Object findPreferencesInstance() {
        try {
            Class<?> c = null;
            if ((c = findClassWithFieldOfType(SharedPreferences.class, 1)) != null) {
                for (int i = 0; i < c.getDeclaredFields().length; i++) {
                    if (c.getDeclaredFields()[i].getType().equals(c)) {
                        Field cbPrefsTempField = c.getDeclaredFields()[i];
                        cbPrefsTempField.setAccessible(true);
                        return cbPrefsTempField.get(null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decodeText(50, 27, '\0').intern(),
                    decodeText(271, 49, '\u59cd').intern() + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Looks for a static field of Chartboost's own type inside Chartboost and returns its current
     * value, which may be null before the SDK has started.
     */
    private static Chartboost findChartboostInstance() {
        try {
            for (int i = 0; i < Chartboost.class.getDeclaredFields().length; i++) {
                if (!Chartboost.class.getDeclaredFields()[i].getType().equals(Chartboost.class)) {
                    continue;
                }

                Field cbTempField = Chartboost.class.getDeclaredFields()[i];
                cbTempField.setAccessible(true);

                return (Chartboost) cbTempField.get(null);
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decodeText(50, 27, '\0').intern(),
                    decodeText(271, 49, '\u59cd').intern() + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Tries Chartboost's package name, a separator string and each letter a to z in turn; missing
     * classes are skipped, and the first class for which getFirstFieldOfType returns a field wins.
     */
    private Class<?> findClassWithFieldOfType(Class<?> fieldType, int fieldArity) {
        for (char c = 'a'; c <= 'z'; c++) {
            try {
                Class<?> candidateClass = Class.forName(
                        Chartboost.class.getPackage().getName() + decodeText(320, 1, '\udc47').intern() + c);
                if (getAgent().getFirstFieldOfType(candidateClass,
                        fieldType, 0, fieldArity) != null) {
                    return candidateClass;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }

        return null;
    }

    /**
     * Same single-letter scan, matching a CBMediation-typed field with arguments 8 and 0; nothing
     * in this class calls it.
     */
    final Class<?> findMediationClass() {
        for (char c = 'a'; c <= 'z'; c++) {
            try {
                Class<?> candidateClass = Class.forName(
                        Chartboost.class.getPackage().getName() + decodeText(320, 1, '\udc47').intern() + c);
                if (getAgent().getFirstFieldOfType(candidateClass,
                        Chartboost.CBMediation.class, 8, 0) != null) {
                    return candidateClass;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }

        return null;
    }

    /**
     * Sends an extra event built from webParams for the current impression; once handleAdClosed
     * has cleared impressionPending, calls do nothing.
     */
    final void sendImpressionExtra() {
        if (impressionPending) {
            sendEvent(EVENT_IMP_EXTRA, buildEventParams(getAgent().copyJSONObject(webParams), adHash, adType, adLocation));
        }
    }

    /**
     * Returns a third field of the first array entry whose first field equals key and second field
     * equals mustHaveValue; for example, with entries {k, x} and {k, v, "id"}, key k and value v
     * give "id"; non-object entries are skipped and no match gives null.
     */
    private static String findMatchingValue(JSONArray array, String key, String mustHaveValue) {
        String foundValue = null;

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                if (obj.optString(decodeText(496, 4, '\u9061').intern()).equals(key)) {
                    if (obj.optString(decodeText(500, 4, '\0').intern()).equals(
                            mustHaveValue)) {
                        foundValue = obj.optString(decodeText(504, 5, '\0').intern());
                        break;
                    }
                }
            }
        }

        return foundValue;
    }

    /**
     * Starts from base, merges extraParams only for interstitials, then adds the URL, location,
     * type, hash in hex (255 becomes "ff"), integration name and both versions; a JSONException is
     * logged and the partly filled object is returned.
     */
    private JSONObject buildEventParams(JSONObject base, int hash, Advertising.AdType forAdType, String atLocation) {
        JSONObject eventParams = null;
        try {
            eventParams = getAgent().copyJSONObject(base);
            if (forAdType == Advertising.AdType.INTERSTITIAL) {
                if (extraParams != null) {
                    getAgent().copyJSONEntries(eventParams, extraParams);
                }
            }
            eventParams.put(decodeText(582, 7, '\u9104').intern(), adUrl);
            eventParams.put(decodeText(589, 10, '\0').intern(), atLocation);
            eventParams.put(EVENT_KEY_AD_TYPE, forAdType.getValue());
            eventParams.put(EVENT_KEY_AD_HASH, Integer.toHexString(hash));
            eventParams.put(EVENT_KEY_INTEGRATION, decodeText(599, 10, '\ub7d9').intern());
            eventParams.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            eventParams.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decodeText(50, 27, '\0').intern(),
                    decodeText(609, 27, '\u9a98').intern() + e.getLocalizedMessage());
        }
        return eventParams;
    }

    private void handleAdClosed(Advertising.AdType type, String location) {
        // Keeps a close to one per impression; the flag is cleared before the event goes out.
        if (!impressionPending) {
            return;
        }

        LogUtils.LogDebug(decodeText(50, 27, '\0').intern(), type + decodeText(572, 10, '\u1587').intern());
        impressionPending = false;

        JSONObject extra = new JSONObject();
        if (webParams != null) {
            getAgent().copyJSONEntries(extra, webParams);
        }
        sendEvent(EVENT_AD_CLOSED, buildEventParams(extra, adHash, type, location));
    }

    /**
     * No impressionPending check here, so a click after dismissal is still reported with the last
     * impression's hash.
     */
    private void handleAdClicked(Advertising.AdType type, String location) {
        LogUtils.LogDebug(decodeText(50, 27, '\0').intern(), type + decodeText(509, 11, '\uf871').intern());
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put(EVENT_KEY_CLICK_SOURCE, decodeText(520, 3, '\u90c2').intern());
        } catch (JSONException e) {
            LogUtils.LogError(decodeText(50, 27, '\0').intern(),
                    decodeText(523, 27, '\ud1af').intern() + e.getLocalizedMessage());
        }

        if (webParams != null) {
            getAgent().copyJSONEntries(eventParams, webParams);
        }
        sendEvent(EVENT_AD_CLICKED, buildEventParams(eventParams, adHash, type, location));
    }

    private void handleAdDisplayed(Advertising.AdType type, String location) {
        LogUtils.LogDebug(decodeText(50, 27, '\0').intern(), type + decodeText(321, 13, '\0').intern());
        impressionPending = true;
        adType = type;
        // A fresh hash from 0 to Integer.MAX_VALUE - 1 ties together every later event for this
        // ad.
        adHash = (int) (Math.random() * Integer.MAX_VALUE);
        adLocation = location;
        // Cleared so the previous interstitial's data is never merged into this ad's events.
        extraParams = null;

        if (type == Advertising.AdType.INTERSTITIAL) {
            Field webirListField;
            if ((webirListField = getAgent().getFirstFieldWithPrefix(Chartboost.class,
                    decodeText(636, 24, '\u71b9').intern())) != null) {
                try {
                    webirListField.setAccessible(true);
                    // Reads from the static Chartboost instance if there is one, otherwise from
                    // the singleton found in the package scan.
                    Object webIRList = webirListField.get(findChartboostInstance() == null ?
                            findChartboostSingleton() : findChartboostInstance());
                    if (webIRList != null) {
                        Field cachedWebir;
                        if ((cachedWebir = getAgent().getFirstFieldWithPrefix(webIRList.getClass(),
                                decodeText(660, 28, '\ucf18').intern())) != null) {
                            cachedWebir.setAccessible(true);
                            Object cachedWebirInstance = cachedWebir.get(webIRList);
                            // The cached object's toString is parsed as JSON; a missing value or
                            // text that is not JSON throws and ends up in the catch below.
                            JSONObject webirJson = new JSONObject(cachedWebirInstance.toString());
                            // extraParams is filled only when this numeric field equals 200;
                            // otherwise it stays null and buildEventParams adds nothing.
                            if (webirJson.optInt(decodeText(199, 6, '\0').intern()) == 200) {
                                extraParams = new JSONObject();
                                extraParams.put(decodeText(688, 17, '\0').intern(), webirJson.getString(
                                        decodeText(705, 2, '\0').intern()));

                                String webirLocation = webirJson.getString(decodeText(334, 4, '\0').intern());
                                // The destination URL is recorded only when the location string
                                // contains a fixed substring, but the package name below is taken
                                // from the same string either way.
                                if (webirLocation.contains(decodeText(338, 3, '\ue529').intern())) {
                                    extraParams.put(
                                            EVENT_KEY_DESTINATION_URL,
                                            webirLocation);
                                }
                                extraParams.put(
                                        EVENT_KEY_AD_PACKAGE,
                                        getAgent().extractPackageNameFromString(webirJson
                                                .getString(decodeText(334, 4, '\0').intern())));
                                extraParams.put(decodeText(707, 12, '\0').intern(),
                                        new JSONObject(webirJson.getString(
                                                decodeText(719, 8, '\u9137').intern())).getString(
                                                        decodeText(727, 11, '\u7ba3').intern()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure is reported and the display event still goes out; extraParams
                    // may keep the entries it got before the failure.
                    getAgent().sendErrorForIntegration(
                            decodeText(50, 27, '\0').intern(),
                            decodeText(738, 21, '\ucd5a').intern() + e
                                    .getLocalizedMessage(),
                            decodeText(111, 10, '\u0147').intern(), e
                    );
                }
            }
        }

        // The display event is always sent; the extra event right after it goes out only when the
        // interstitial data gave a destination URL.
        sendEvent(EVENT_AD_DISPLAYED, buildEventParams(new JSONObject(), adHash, type, location));
        if (extraParams != null && extraParams.has(EVENT_KEY_DESTINATION_URL)) {
            sendEvent(EVENT_IMP_EXTRA, buildEventParams(new JSONObject(), adHash, type, location));
        }

        // Just check if there's a WebView we can examine
        webParams = null;
        // With no WebView found, webParams stays null and later events carry only the base fields.
        WebView webView = getAgent().getAdWebViewFromActivity(getAgent().getCurrentActivity(), -1, null);
        if (webView != null) {
            // A new visited set for each search, while seenHashes carries over between displays.
            JSONObject webirParams = findJsonInFields(webView, 0, new HashSet<Object>());
            if (webirParams != null) {
                webParams = new JSONObject();

                String chartboostWebIR = webirParams.optString(decodeText(334, 4, '\0').intern());
                // A WebView JSON whose location has the fixed substring is taken as the
                // destination, reported at once, and the advertiser lookup is skipped.
                if (!TextUtils.isEmpty(chartboostWebIR) && chartboostWebIR.contains(
                        decodeText(338, 3, '\ue529').intern())) {
                    try {
                        webParams.put(EVENT_KEY_DESTINATION_URL, chartboostWebIR);
                        sendImpressionExtra();
                    } catch (JSONException ignored) {
                    }
                    return;
                }

                try {
                    // A missing nested object throws a NullPointerException here; it is reported
                    // and the advertiser lookup below still runs.
                    webParams.put(decodeText(341, 11, '\u6fc3').intern(), webirParams.optJSONObject(
                            decodeText(352, 6, '\0').intern()).optJSONArray(decodeText(341, 11, '\u6fc3').intern()));
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(
                            decodeText(50, 27, '\0').intern(),
                            decodeText(358, 25, '\ua892').intern(),
                            decodeText(111, 10, '\u0147').intern(), e);
                }

                try {
                    JSONArray className = webirParams.optJSONObject(decodeText(383, 7, '\0').intern())
                            .optJSONArray(decodeText(390, 8, '\ud25e').intern());
                    // The first lookup gives a domain-type advertiser id unless it is empty or
                    // equals a reserved value; a hit sends the extra event and ends the method.
                    String advertiserID = findMatchingValue(className,
                            decodeText(398, 9, '\ud29f').intern(), decodeText(407, 5, '\0').intern());
                    if (!TextUtils.isEmpty(advertiserID) && !advertiserID.equals(
                            decodeText(412, 14, '\0').intern())) {
                        try {
                            webParams.put(EVENT_KEY_ADVERTISER_ID, advertiserID);
                            webParams.put(EVENT_KEY_ADVERTISER_ID_TYPE,
                                    Advertising.AdvertiserIdType.DOMAIN.getValue());
                            webParams.put(EVENT_KEY_ADVERTISER_ID_SOURCE,
                                    decodeText(398, 9, '\ud29f').intern());
                        } catch (JSONException ignored) {
                        }

                        sendImpressionExtra();
                        return;
                    }

                    advertiserID = findMatchingValue(className, decodeText(426, 6, '\u74b3').intern(),
                            decodeText(407, 5, '\0').intern());
                    String textHtml;
                    // When the fallback lookup also finds nothing, the failure is reported and the
                    // extra event is sent only if the array entry above was stored.
                    if (TextUtils.isEmpty(advertiserID)) {
                        getAgent().sendErrorForIntegration(
                                decodeText(50, 27, '\0').intern(),
                                decodeText(432, 14, '\ubccf').intern(),
                                decodeText(111, 10, '\u0147').intern(), null);
                        if (webParams.has(decodeText(341, 11, '\u6fc3').intern())) {
                            sendImpressionExtra();
                        }
                        return;
                    } else {
                        textHtml = advertiserID;
                    }

                    String mimeType = findMatchingValue(className, decodeText(446, 8, '\0').intern(),
                            decodeText(407, 5, '\0').intern());
                    if (decodeText(454, 6, '\0').intern().equals(mimeType)) {
                        // When the mime-type entry equals a fixed value, the text is
                        // Base64-decoded with flag 0 (DEFAULT) and turned into a String using the
                        // platform charset.
                        textHtml = new String(Base64.decode(textHtml, 0));
                    }

                    // The text goes to a JS utility function, and the result goes to a
                    // JsCallbackHandler built around this listener.
                    callUtilsJsFunction(new JsCallbackHandler(this),
                            decodeText(460, 11, '\0').intern(), new Object[]{textHtml});
                } catch (Exception e) {
                    // Any failure in the lookup chain, such as a missing nested object, is
                    // reported here; webParams keeps whatever entries it already had.
                    getAgent().sendErrorForIntegration(
                            decodeText(50, 27, '\0').intern(),
                            decodeText(471, 25, '\0').intern(),
                            decodeText(111, 10, '\u0147').intern(), e);
                }
            }
        }
    }

    private void handleVideoCompleted(Advertising.AdType type, String location, int reward) {
        LogUtils.LogDebug(decodeText(50, 27, '\0').intern(), type + decodeText(550, 16, '\ufb97').intern());
        JSONObject eventParams = buildEventParams(new JSONObject(), adHash, type, location);
        if (reward > 0) {
            // The reward is added only when it is positive, so a zero or negative reward sends the
            // event without that key.
            try { eventParams.put(decodeText(566, 6, '\0').intern(), reward); } catch (JSONException ignored) { }
        }
        if (webParams != null) {
            getAgent().copyJSONEntries(eventParams, webParams);
        }
        sendEvent(EVENT_VIDEO_COMPLETED, eventParams);
    }

    // Decodes an obfuscated string from the character table
    private static String decodeText(int offset, int backtrack, char registerText) {
        // Output char i is table[offset + i] XOR (i * decodeKey) XOR registerText, cut to 16 bits;
        // at i = 0 the product is zero, so the first char uses only the table entry and
        // registerText.
        char[] returnedChars = new char[backtrack];
        int iterator = 0;
        while (iterator < backtrack) {
            returnedChars[iterator] = (char) (table[offset + iterator] ^ (iterator * decodeKey) ^ registerText);
            iterator++;
        }
        return new String(returnedChars);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause; the method
        // never returns, and its return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
