/*
 * Turns ad lifecycle callbacks, each carrying a JSONObject payload, into named events that
 * postEvent queues on a Handler, which later runs dispatchEvent with them. Most callbacks enrich
 * the payload first. putElapsedTime and its inline copies add the time since sessionStart for ad
 * types other than BANNER, NATIVE, NATIVE_HTML and EXTERNAL. resolveAdvertiser derives an
 * advertiser id from the destination URL or bundle id, and resolveAdvertiserId records first
 * sightings in an EventCache. Per-ad maps link the calls: onAdShown starts an ad's counters, later
 * callbacks count repeats and tag the payload once a count exceeds one, and onAdImpressionNotify
 * ends the displayed state. Each postEvent first runs flushPending, which re-posts cached entries
 * at most once per ten seconds, and app background and foreground transitions trigger the same
 * flush.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final public class AdEventHandler extends EventTracker {

    /**
     * Multiplier in decode: the position index times this key, truncated to 16 bits by the char
     * cast, is XORed into each table character.
     */
    private static final long DECODE_KEY = 2500686039274197823L;
    /**
     * 772-character table that decode slices by offset and length; each decode call must satisfy
     * offset + length <= 772.
     */
    private static final char[] ENCODED_CHARS;
    private static final char[] REVERSED_TABLE = {};
    private static final int REVERSED_KEY = 39;

    static {
        // The ISO-8859-1 bytes are read as big-endian char pairs, so every table character takes
        // two bytes. A static initializer cannot throw the checked UnsupportedEncodingException,
        // so it is rethrown unchecked and fails class loading.
        try {
            char[] chars = new char[772];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 772);
            ENCODED_CHARS = chars;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public AdEventHandler(Context context, Handler handler, EventTracker2 eventTracker2, RemoteConfig remoteConfig) {
        super(eventTracker2, remoteConfig);
        // handler and pendingStore are assigned before the listener is registered, because either
        // app transition can call flushPending, which uses both.
        this.handler = handler;
        pendingStore = new EventCache(context);
        final AdEventHandler self = this;
        // Registers with the shared ActivityTracker so that pending cache entries are flushed
        // whenever the app leaves or returns to the foreground; the flush is still rate-limited by
        // flushPending's ten-second window.
        ActivityTracker.getInstance().addListener(new AppStateListener() {
            @Override
            public void onAppSentToBackground(Activity activity) {
                self.flushPending();
            }

            @Override
            public void onAppReturnedToForeground(Activity activity) {
                self.flushPending();
            }
        });
    }

    /**
     * Minimum gap between two flushes: 10 seconds, that is 10000 ms.
     */
    private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(10);
    /**
     * Starts at 0, so the first flushPending call after construction always flushes.
     */
    private long lastFlushTime;

    private AdListener listener;
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reference point for elapsed times. It is set at construction, reset by resetSessionStart and
     * overwritten by onAdShown for types other than the four listed ones.
     */
    private long sessionStart = System.currentTimeMillis();

    public void resetSessionStart() {
        sessionStart = System.currentTimeMillis();
    }

    /**
     * Timestamp of the last onAdImpressionNotify, used to suppress a replayed onAdShown within
     * 2000 ms of it.
     */
    private long lastClosedTime = 0;
    /**
     * Ids currently treated as on screen: added in onAdShown, removed in onAdImpressionNotify.
     */
    private Set<String> displayedAds = new HashSet<>();
    /**
     * Per-ad close count. onAdShown resets it to 0 and onAdClosed increments it, except for
     * payloads carrying the reliance flag.
     */
    private Map<String, Integer> displayCounts = new HashMap<>();

    /**
     * The flag under OTHER_PROPERTY_NAME and any elapsed time are removed before the payload is
     * reused, so neither is posted from here.
     */
    public void onAdShown(JSONObject data) {
        String adId = data.optString(EventKeys.PROPERTY_AD_ID, "");
        boolean isEvent = data.optBoolean(EventKeys.OTHER_PROPERTY_NAME);
        data.remove(EventKeys.OTHER_PROPERTY_NAME);
        data.remove(EventKeys.PROPERTY_ELAPSED_TIME);
        int adType = data.optInt(EventKeys.PROPERTY_AD_TYPE);

        // For EXTERNAL ads a suffix from decode is appended and written back into the payload, so
        // the suffixed id keys every map below and is the id that gets posted.
        String adIdForType = adId;
        if (Advertising.AdType.fromInt(adType) == Advertising.AdType.EXTERNAL) {
            adIdForType += decode(0, '\0', 4).intern();
            try {
                data.put(EventKeys.PROPERTY_AD_ID, adIdForType);
            } catch (JSONException ignored) {
            }
        }

        // A repeat show of an id that is still displayed is dropped, unless the flag was set or
        // the type is one of the four listed types. Those types can be reported again.
        if(!isEvent && displayedAds.contains(adIdForType)) {
            if ((Advertising.AdType.fromInt(adType) != Advertising.AdType.BANNER) &&
                    (Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE) &&
                    (Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE_HTML) &&
                    (Advertising.AdType.fromInt(adType) != Advertising.AdType.EXTERNAL)) {
                return;
            }
        }

        // The close count restarts for every show that gets past the duplicate check.
        displayCounts.put(adIdForType, 0);

        // Only types outside the four listed ones restart the elapsed-time base and the show
        // counters. The base is the payload timestamp, or the current time when the payload has
        // none.
        if ((Advertising.AdType.fromInt(adType) != Advertising.AdType.BANNER) &&
                (Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE) &&
                (Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE_HTML) &&
                (Advertising.AdType.fromInt(adType) != Advertising.AdType.EXTERNAL))
        {
            sessionStart = data.optLong(EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis());
            showCounts.put(adIdForType, 0);
            pendingFlags.put(adIdForType, false);
        }

        displayedAds.add(adIdForType);

            // A payload that already has the display-reported key only updates state; the listener
            // is not told and no event is posted.
            if(!data.has(EventKeys.PROPERTY_DISPLAY_REPORTED)) {
            if (listener != null) {
                listener.adDisplayed(data.optString(EventKeys.PROPERTY_APP_ID), Advertising.AdType.fromInt(adType));
            }
            resolveAdvertiser(data);
            postEvent(decode(4, '\u6cff', 12).intern(), data);
        }
    }

    public void onAdRequested(JSONObject data) {
        postEvent(decode(16, '\0', 19).intern(), data);
    }

    /**
     * The timestamp is moved 5 ms later and posting waits 5 ms, so this event orders after
     * anything posted at the same instant. new Handler() binds to the calling thread's Looper, so
     * this must be called on a thread that has one.
     */
    public void onAdImpression(JSONObject data) {
        putElapsedTime(data);
        resolveAdvertiser(data);

        try {
            if (data.has(EventKeys.PROPERTY_TIMESTAMP)) {
                data.put(EventKeys.PROPERTY_TIMESTAMP, data.optLong(EventKeys.PROPERTY_TIMESTAMP) + 5);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decode(57, '\0', 20).intern(), decode(689, '\0', 23).intern(), e);
        }

        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void safeRun() throws UnsupportedEncodingException {
                postEvent(decodeReversed("", 127).intern(), data);
            }
        }, 5);
    }
    public void onAdRewarded(JSONObject data) {
        postEvent(decode(35, '\0', 11).intern(), data);
    }
    public void onAdReady(JSONObject data) {

        putElapsedTime(data);
        postEvent(decode(46, '\0', 11).intern(), data);
    }

    /**
     * Unlike most callbacks, this one registers the advertiser with the cache
     * (resolveAdvertiserId) but does not derive it with resolveAdvertiser first.
     */
    public void onAdPrepared(JSONObject data) {
        resolveAdvertiserId(data);

        try {
            Advertising.AdType adType = Advertising.AdType.fromInt( data.getInt(EventKeys.PROPERTY_AD_TYPE) );
            boolean isExternal = !( adType == Advertising.AdType.BANNER ||
                    adType == Advertising.AdType.NATIVE ||
                    adType == Advertising.AdType.NATIVE_HTML ||
                    adType == Advertising.AdType.EXTERNAL);

            // Elapsed time is added only when absent and only for types outside the four listed
            // ones. A missing ad type makes getInt throw, which is logged, and the event is still
            // posted.
            if( isExternal )
                if( ! data.has( EventKeys.PROPERTY_ELAPSED_TIME ) )
                    data.put( EventKeys.PROPERTY_ELAPSED_TIME, data.optLong( EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis() ) - sessionStart );

        } catch (JSONException e) {
            LogUtils.LogError( decode(57, '\0', 20).intern(), decode(77, '\0', 50).intern());
        }
        postEvent( decode(127, '\u6354', 11).intern(), data );

    }

    public void onAdClosed(JSONObject data) {
        // originalData is taken before any key is added below, and it is what a replayed onAdShown
        // receives.
        JSONObject originalData = JsonUtils.copyWithoutKey(data);
        String adId = data.optString( EventKeys.PROPERTY_AD_ID, "" );


        // A payload with the reliance flag skips close counting and is posted under the same name
        // that onAdPrepared uses.
        boolean isNative = data.optBoolean(EventKeys.PROPERTY_RELIANCE_FLAG);

        // Example: after onAdShown sets the count to 0, the first close makes it 1 and the second
        // makes it 2. Only the second close gets the count key.
        if(!isNative) {
            int displayCount = displayCounts.get(adId) != null ? displayCounts.get(adId) : 0;
            displayCounts.put(adId, displayCount + 1);
        }

        boolean shouldDispatch = false;

        // resolveAdvertiser runs first so that resolveAdvertiserId can fall back to the OTHER
        // advertiser id it writes.
        resolveAdvertiser( data );
        resolveAdvertiserId( data );

        try {
            Advertising.AdType adType = Advertising.AdType.fromInt( data.getInt(EventKeys.PROPERTY_AD_TYPE) );
            boolean isExternal = !( adType == Advertising.AdType.BANNER ||
                    adType == Advertising.AdType.NATIVE ||
                    adType == Advertising.AdType.NATIVE_HTML ||
                    adType == Advertising.AdType.EXTERNAL);

            shouldDispatch = isExternal;

            if (!data.has(EventKeys.PROPERTY_ELAPSED_TIME) && shouldDispatch) {

                data.put(EventKeys.PROPERTY_ELAPSED_TIME, data.optLong(EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis()) - sessionStart);

            }

            if(!isNative){
                // The map entry cannot be null here because the non-native branch above has just
                // stored it.
                if( displayCounts.get(adId) > 1 ) {
                    int displayCountAdjusted = displayCounts.get(adId);
                    data.put( decode(138, '\0', 8).intern(), displayCountAdjusted );
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError( decode(57, '\0', 20).intern(), decode(146, '\0', 49).intern());
        }

        // A cached ad that closes without having been shown is reported as shown first, but only
        // for types outside the four listed ones.
        if (data.optBoolean(EventKeys.OTHER_PROPERTY_CACHE) && shouldDispatch && !displayedAds.contains(adId)) {
            onAdShown(originalData);
        }

        postEvent(isNative ? decode(127, '\u6354', 11).intern() : decode(195, '\0', 10).intern(), data);
    }

    /**
     * Drops a key named by decode, then posts under the same name that flushPending uses for
     * cached entries.
     */
    public void onAdHidden( JSONObject data ) {
        data.remove(decode(205, '\0', 9).intern());

        postEvent(decode(214, '\u904c', 13).intern(), data);
    }

    /**
     * Follows the same elapsed-time rule as onAdViewed and onAdDismissed, differing only in the
     * event name and the log message.
     */
    public void onAdFinished(JSONObject data) {
        try {
            Advertising.AdType adType = Advertising.AdType.fromInt(data.getInt(EventKeys.PROPERTY_AD_TYPE));

            boolean isExternal = !(adType == Advertising.AdType.BANNER ||
                    adType == Advertising.AdType.NATIVE ||
                    adType == Advertising.AdType.NATIVE_HTML ||
                    adType == Advertising.AdType.EXTERNAL);

            if (!data.has(EventKeys.PROPERTY_ELAPSED_TIME)) {
                if(isExternal) {
                    data.put(EventKeys.PROPERTY_ELAPSED_TIME, data.optLong(EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis()) - sessionStart);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError( decode(57, '\0', 20).intern(), decode(227, '\uefb8', 51).intern());
        }
        postEvent(decode(278, '\u453e', 12).intern(), data);
    }

    public void onAdViewed( JSONObject data) {
        try {
            Advertising.AdType adType = Advertising.AdType.fromInt(data.getInt(EventKeys.PROPERTY_AD_TYPE));

            boolean isExternal = !( adType == Advertising.AdType.BANNER ||
                    adType == Advertising.AdType.NATIVE ||
                    adType == Advertising.AdType.NATIVE_HTML ||
                    adType == Advertising.AdType.EXTERNAL);
            if( ! data.has( EventKeys.PROPERTY_ELAPSED_TIME ) )
                if(isExternal) {
                    data.put( EventKeys.PROPERTY_ELAPSED_TIME, data.optLong( EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis() ) - sessionStart );
                }

        } catch (JSONException e) {
            LogUtils.LogError( decode(57, '\0', 20).intern(), decode(290, '\u5739', 50).intern());
        }

        postEvent(decode(340, '\0', 11).intern(), data);
    }


    public void onAdDismissed( JSONObject data) {
        try {
            Advertising.AdType adType = Advertising.AdType.fromInt(data.getInt(EventKeys.PROPERTY_AD_TYPE));

            boolean isExternal = !( adType == Advertising.AdType.BANNER ||
                    adType == Advertising.AdType.NATIVE ||
                    adType == Advertising.AdType.NATIVE_HTML ||
                    adType == Advertising.AdType.EXTERNAL);
            if( ! data.has( EventKeys.PROPERTY_ELAPSED_TIME ) )
                if(isExternal)
                    data.put( EventKeys.PROPERTY_ELAPSED_TIME, data.optLong( EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis() ) - sessionStart );
        } catch (JSONException e) {
            LogUtils.LogError( decode(57, '\0', 20).intern(), decode(351, '\u2e52', 48).intern());
        }

        postEvent( decode(399, '\uf3ca', 9).intern(), data );
    }

    /**
     * Uses the advertiser id, filled from the advertiser host when missing, as a cache key. The
     * first sighting stores the payload in pendingStore, and later sightings mark the payload with
     * a flag instead.
     */
    private void resolveAdvertiserId(JSONObject data) {
        String advertiserId = null;
        if ( data.has(EventKeys.PROPERTY_ADVERTISER_HOST)) {
            try {
                if ( !data.has(EventKeys.PROPERTY_ADVERTISER_ID) ) {
                    data.put(EventKeys.PROPERTY_ADVERTISER_ID, TraceUtils.extractFirstMatch(data.optString(EventKeys.PROPERTY_ADVERTISER_HOST)));
                }
            } catch (JSONException e) {
                LogUtils.LogError(decode(57, '\0', 20).intern(), decode(408, '\ua6d0', 35).intern() + e.getLocalizedMessage());
            }
        }

        // adjust advertiser id
        advertiserId = data.optString(EventKeys.PROPERTY_ADVERTISER_ID);

        // A missing advertiser id falls back to the OTHER id only when the id type says
        // PACKAGE_NAME, which resolveAdvertiser sets for first-match hits.
        if (TextUtils.isEmpty(advertiserId)){
            if (data.optInt(EventKeys.PROPERTY_ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
                advertiserId = data.optString(EventKeys.OTHER_PROPERTY_ADVERTISER_ID);
            }
        }

        if (!TextUtils.isEmpty(advertiserId)){
            if ( pendingStore.getStorage().contains(advertiserId) ) {
                try {
                    data.put(decode(443, '\0', 9).intern(), true);
                } catch (JSONException e) {
                    LogUtils.LogError(decode(57, '\0', 20).intern(), decode(452, '\u375b', 38).intern() + e.getLocalizedMessage());
                }
            } else {
                // The entry is keyed by advertiserId and stamped with the payload timestamp, or
                // the current time when it has none.
                pendingStore.put(advertiserId, data.optLong(EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis()), data);
            }
        }
    }

    /**
     * Tries three extractors in turn on the same string and keeps the first non-empty result.
     * First match gives PACKAGE_NAME, matched value gives AMAZON_ID, and host gives DOMAIN. If all
     * three are empty, nothing is written.
     */
    private static void resolveAdvertiser(JSONObject data) {
        // An OTHER advertiser id already in the payload is never overwritten.
        if (!data.has(EventKeys.OTHER_PROPERTY_ADVERTISER_ID)) {
            try {
                // The destination URL is preferred, and the bundle id is used only when the URL is
                // empty or absent.
                String host = data.optString(EventKeys.PROPERTY_DESTINATION_URL) ;
                if (TextUtils.isEmpty(host)) {
                    host = data.optString(EventKeys.PROPERTY_BUNDLE_ID);
                }
                String matchedItem = TraceUtils.extractFirstMatch(host);
                if (!TextUtils.isEmpty(matchedItem)) {
                    data.put(EventKeys.OTHER_PROPERTY_ADVERTISER_ID, matchedItem);
                    data.put(EventKeys.PROPERTY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                } else {
                    // for amazon advertiser
                    matchedItem = TraceUtils.extractMatchedValue(host);
                    if (!TextUtils.isEmpty(matchedItem)) {
                        data.put(EventKeys.OTHER_PROPERTY_ADVERTISER_ID, matchedItem);
                        data.put(EventKeys.PROPERTY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.AMAZON_ID.getValue());
                    } else {
                        String advertiserHost = TraceUtils.getHost(host);
                        if (!TextUtils.isEmpty(advertiserHost)) {
                            data.put(EventKeys.OTHER_PROPERTY_ADVERTISER_ID, advertiserHost);
                            data.put(EventKeys.PROPERTY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.LogError(decode(57, '\0', 20).intern(), decode(490, '\0', 33).intern(), e);
            }
        }
    }

    public void onAdImpressionNotify(final JSONObject data) {
        String adId = data.optString( EventKeys.PROPERTY_AD_ID, "" );
        boolean isEvent = data.optBoolean(EventKeys.OTHER_PROPERTY_CACHE);

        // A cached ad reported before any show is treated as shown, unless it follows the last
        // close too closely.
        if (isEvent && !displayedAds.contains(adId)) {
            // Example: lastClosedTime 10000 and timestamp 11500 give a gap of 1500, which is not
            // over 2000, so no show is replayed.
            if (data.optLong(EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis()) - lastClosedTime > 2000) {
                onAdShown(JsonUtils.copyWithoutKey(data));
            }
        }

        putElapsedTime(data);
        resolveAdvertiser(data);

        if ( listener != null ) listener.adClosed(data.optString(EventKeys.PROPERTY_APP_ID), Advertising.AdType.fromInt(data.optInt(EventKeys.PROPERTY_AD_TYPE)));
        postEvent(decode(523, '\0', 9).intern(), data);
        // Removal happens after posting, so the next onAdShown for this id is not treated as a
        // duplicate.
        displayedAds.remove(adId);
        lastClosedTime = data.optLong(EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Per-ad view count, restarted by onAdShown and raised by onAdViewed2 and, conditionally,
     * onAdCompleted.
     */
    private Map<String, Integer> showCounts = new HashMap<>();
    /**
     * True once onAdViewed2 has counted the ad, so that onAdCompleted does not count the same
     * showing again.
     */
    private Map<String, Boolean> pendingFlags = new HashMap<>();

    public void onAdViewed2(JSONObject data) {
        String adId = data.optString(EventKeys.PROPERTY_AD_ID, "");
        pendingFlags.put(adId, true);
        // Example: after onAdShown the count is 0, so the first call makes it 1 with no tag, and
        // the second makes it 2 and is tagged.
        showCounts.put(adId, (showCounts.get(adId) != null) ? showCounts.get(adId) + 1 : 1);

        if (((showCounts.get(adId) != null) ? showCounts.get(adId) : 0) > 1) {
            recordShowCount(data);
        }

        putElapsedTime(data);
        postEvent(decode(532, '\0', 13).intern(), data);
    }

    /**
     * Only reads the view count; it never changes it.
     */
    public void onAdStarted(JSONObject data) {
        String adId = data.optString( EventKeys.PROPERTY_AD_ID, "" );
        if (((showCounts.get(adId) != null) ? showCounts.get(adId) : 0) > 1) {
            recordShowCount(data);
        }

        putElapsedTime(data);
        postEvent(decode(545, '\0', 13).intern(), data);
    }

    public void onAdCompleted(JSONObject data) {
        String 	adId = data.optString(EventKeys.PROPERTY_AD_ID, "");
        // Counts the completion only when no onAdViewed2 has counted this ad. Example: after shown
        // (0, flag false), completion makes 1; after shown and viewed2 (1, flag true) it stays 1.
        if ((pendingFlags.get(adId) == null ) || !pendingFlags.get(adId)) {
            showCounts.put(adId, (showCounts.get(adId) != null ? showCounts.get(adId) : 0) + 1);
        }

        if (((showCounts.get(adId) != null ? showCounts.get(adId) : 0)) > 1) {
            recordShowCount(data);
        }

        putElapsedTime(data);
        resolveAdvertiser(data);

        postEvent(decode(558, '\0', 15).intern(), data);
    }

    public void onAdMuted(JSONObject data) {
        postEvent(decode(573, '\ud901', 13).intern(), data);
    }

    public void onAdLoadedEvent(JSONObject data) {
        resolveAdvertiserId(data);

        postEvent(decode(586, '\0', 11).intern(), data);
    }

    public void onAdDelayed(JSONObject data) {
        postEvent(decode(597, '\u3ebf', 10).intern(), data);
    }

    public void onAdCancelled(JSONObject data) {
        postEvent(decode(607, '\ub9ca', 11).intern(), data);
    }

    public void onAdMuted2(JSONObject data) {
        postEvent(decode(618, '\uc05c', 11).intern(), data);
    }

    public void onAdUnmuted(JSONObject data) {
        postEvent(decode(629, '\ucf39', 11).intern(), data);
    }

    public void onAdError(JSONObject data) {
        postEvent(decode(640, '\0', 10).intern(), data);
    }

    public void onAdWarning(JSONObject data) {
        postEvent(decode(650, '\ua043', 11).intern(), data);
    }

    public void onAdInfo(JSONObject data) {
        postEvent(decode(661, '\0', 15).intern(), data);
    }

    public void onAdSkipped(JSONObject data) {
        postEvent(decode(676, '\0', 13).intern(), data);
    }

    /**
     * Writes the current view count, or 0 if the id is unknown, under a key named by decode.
     */
    private void recordShowCount(JSONObject data) {
        try {
            String key = data.optString(EventKeys.PROPERTY_AD_ID, "");

            data.put(decode(712, '\0', 7).intern(), showCounts.get(key) != null ? showCounts.get(key) : 0);
        } catch (JSONException e) {
            LogUtils.LogError(decode(57, '\0', 20).intern(), decode(719, '\0', 30).intern() + e.getLocalizedMessage());
        }
    }


    private void putElapsedTime(JSONObject data) {
        try {

            if( data.has( EventKeys.PROPERTY_ELAPSED_TIME ) )
                return;

            // getInt throws when the ad type is absent, so such payloads are logged and left
            // without an elapsed time.
            Advertising.AdType adType = Advertising.AdType.fromInt(data.getInt(EventKeys.PROPERTY_AD_TYPE));

            boolean isExternal = !( adType == Advertising.AdType.BANNER ||
                    adType == Advertising.AdType.NATIVE ||
                    adType == Advertising.AdType.NATIVE_HTML ||
                    adType == Advertising.AdType.EXTERNAL);
            if(isExternal) {
                // Example: sessionStart 1000 and timestamp 4500 give 3500.
                data.put( EventKeys.PROPERTY_ELAPSED_TIME, data.optLong( EventKeys.PROPERTY_TIMESTAMP, System.currentTimeMillis() ) - sessionStart );
            }
        } catch (JSONException e) {
            LogUtils.LogError(decode(57, '\0', 20).intern(), decode(749, '\0', 13).intern() + EventKeys.PROPERTY_ELAPSED_TIME + decode(762, '\uf436', 10).intern() + e.getLocalizedMessage());
        }
    }

    public void postEvent(final String name, final JSONObject data) {
        // flushPending re-enters postEvent for each cached entry, which is harmless because it
        // updates lastFlushTime before looping.
        flushPending();

        // An empty or absent ad id is removed rather than sent as an empty string.
        if (data.optString(EventKeys.PROPERTY_AD_ID, "").equals("")) {
            data.remove(EventKeys.PROPERTY_AD_ID);
        }

        data.optBoolean(EventKeys.OTHER_PROPERTY_CACHE, false);
        // The cache flag is internal to this class and is removed before dispatch.
        data.remove(EventKeys.OTHER_PROPERTY_CACHE);

        final AdEventHandler self = this;

        // The same JSONObject is captured, so changes the caller makes after this returns, but
        // before the runnable runs, are seen by dispatchEvent.
        handler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                self.dispatchEvent(name, data);
            }
        });
    }

    private void flushPending() {
        // Example: lastFlushTime 0 always passes; after a flush at 50000, calls before 60001 do
        // nothing.
        if (System.currentTimeMillis() - lastFlushTime > timeoutMillis) {
            // Set before the loop so that nested postEvent to flushPending calls return at once
            // instead of flushing again.
            lastFlushTime = System.currentTimeMillis();
            for (JSONObject event : pendingStore.getValidEntries().values()) {
                postEvent(decode(214, '\u904c', 13).intern(), event);
            }
        }
    }

    // Decodes a slice of the packed character table.
    private static String decode(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each character is the table character XOR (i * DECODE_KEY truncated to 16 bits) XOR
            // mask. At i = 0 the key term is zero, so the first character is just the table
            // character XOR mask.
            chars[i] = (char) (ENCODED_CHARS[offset + i] ^ i * DECODE_KEY ^ mask);
        }
        return new String(chars);
    }

    // Decodes a string whose bytes index the table in reverse order.
    private static String decodeReversed(String encoded, int offset) throws UnsupportedEncodingException {
        byte[] bytes = encoded.getBytes("ISO-8859-1");
        int length = bytes.length;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Reads the input bytes from last to first, shifts each byte by offset to index
            // REVERSED_TABLE, and subtracts REVERSED_KEY. Bytes at or above 0x80 are negative in
            // Java, which lowers the index.
            chars[i] = (char) (REVERSED_TABLE[bytes[length - 1 - i] + offset] - REVERSED_KEY);
        }
        return new String(chars);
    }

    /**
     * Queue for dispatchEvent runnables. Every postEvent posts to it, including those made by
     * flushes.
     */
    private Handler handler;
    /**
     * Cache of advertiser first sightings, written by resolveAdvertiserId and drained by
     * flushPending.
     */
    private EventCache pendingStore;

}
