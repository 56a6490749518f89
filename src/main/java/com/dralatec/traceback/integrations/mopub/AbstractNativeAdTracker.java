/*
 * Wraps each native ad's event listener so that impressions and clicks are reported as ad events,
 * using reflection to reach private fields. attachListener uses findNativeAd to get from a
 * BaseNativeAd to its owning NativeAd through the ad's current listener, then installs a
 * ListenerDelegate unless one is already there. On each event the delegate queues, through
 * onCallbackReceived, a job that builds event JSON from the ad's hash, its class name and tracked
 * URLs read from the ads' Set fields, and then passes the call on to the wrapped listener.
 * Reflected Field objects are looked up once and cached in static fields shared by all instances.
 * Lookup failures are reported through sendErrorForIntegration and return null or false instead of
 * throwing.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.ImpressionInterface;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An abstract class that tracks {@link BaseNativeAd} events on the MoPub platform.
 *
 */
abstract class AbstractNativeAdTracker extends MoPubEventBuilder {

    /**
     * Multiplier used by decodeString; only its low 16 bits matter, because each XOR result is
     * narrowed to a char.
     */
    private static long STRING_KEY = 1601470093291722941L;
    private static char[] STRING_TABLE = {};

    AbstractNativeAdTracker(DralatecConnector agent) {
        super(agent);
    }

    /**
     * Adds a delegate to a native ad that intercepts its events and reports them.
     *
     * @param baseNativeAd Ad object that can refer to all types of native ad.
     */
    final void attachListener(BaseNativeAd baseNativeAd) {

        // findNativeAd catches its own errors and returns null, so a failed lookup shows up on the
        // next line as a NullPointerException, which the catch below reports.
        NativeAd nativeAd = findNativeAd(baseNativeAd);
        try {
            BaseNativeAd.NativeEventListener listener = findListener(nativeAd.getBaseNativeAd());
            // Without this check a second call would wrap an existing delegate in another one, and
            // every event would be reported twice.
            if (!(listener instanceof ListenerDelegate)) {
                nativeAd.getBaseNativeAd().setNativeEventListener(new ListenerDelegate(listener, nativeAd));
            }
        } catch (Exception e) {
            // Every sendErrorForIntegration call in this class passes the same first and third
            // decoded strings; only the middle one differs from method to method.
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\u2209', 58, 34).intern(), decodeString('\0', 53, 5).intern(), e);
        }
    }

    /**
     * Reads the ad's listener, unwraps a ListenerDelegate so the original listener is inspected,
     * and returns that listener's NativeAd-typed field, or null on any failure.
     */
    final NativeAd findNativeAd(BaseNativeAd baseNativeAd) {
        try {
            BaseNativeAd.NativeEventListener listener = findListener(baseNativeAd);
            if (listener instanceof ListenerDelegate) {
                listener = ((ListenerDelegate) listener).getDelegate();
            }
            // The Field is resolved from the first listener seen and reused for later listeners;
            // if a later listener's class lacks that field, Field.get throws and the catch returns
            // null.
            if (nativeAdField == null) {
                nativeAdField = getAgent().getFirstFieldOfType(listener, NativeAd.class);
                nativeAdField.setAccessible(true);
            }
            // A null listener makes Field.get on an instance field throw NullPointerException,
            // which also ends in a null result.
            return (NativeAd) nativeAdField.get(listener);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\0', 30, 23).intern(), decodeString('\0', 53, 5).intern(), e);
            return null;
        }
    }


    private static Field nativeAdField = null;

    /**
     * Reads the NativeEventListener field declared on BaseNativeAd; the Field is cached once and
     * applied to every ad passed in.
     */
    private BaseNativeAd.NativeEventListener findListener(BaseNativeAd baseNativeAd) {
        try {
            if (listenerField == null) {
                listenerField = getAgent().getFirstFieldOfType(BaseNativeAd.class, BaseNativeAd.NativeEventListener.class);
                listenerField.setAccessible(true);
            }
            return (BaseNativeAd.NativeEventListener) listenerField.get(baseNativeAd);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\0', 92, 51).intern(), decodeString('\0', 53, 5).intern(), e);
            return null;
        }
    }

    private static Field listenerField;


    /**
     * Holds the NativeAd only through a WeakReference, so the wrapper does not keep the ad
     * reachable; once the ad is collected, events are still passed on but no longer reported.
     */
    final class ListenerDelegate implements BaseNativeAd.NativeEventListener {
        private BaseNativeAd.NativeEventListener delegate;
        private WeakReference<NativeAd> adRef;

        ListenerDelegate(BaseNativeAd.NativeEventListener delegate, NativeAd ad) {
            this.delegate = delegate;
            this.adRef = new WeakReference<>(ad);
        }

        @Override
        public final void onAdImpressed() {
            // Captured so that the anonymous runnable can reach this delegate's adRef and, through
            // getOuter, the tracker that created it.
            final AbstractNativeAdTracker.ListenerDelegate self = this;
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    AbstractNativeAdTracker tracker = self.getOuter();
                    NativeAd ad = self.adRef.get();
                    // Reports only while the ad is still reachable and its BaseNativeAd has at
                    // least one tracked entry.
                    if (ad != null && tracker.hasTrackedUrls(ad)) {
                        JSONObject adData = tracker.createAdJson(ad.getBaseNativeAd());
                        BaseNativeAd baseNativeAd = ad.getBaseNativeAd();
                        if (baseNativeAd instanceof ImpressionInterface) {
                            try {
                                // Backdates the event by the minimum viewing time; for example, a
                                // current time of 10000 ms and a minimum of 1000 ms gives 9000.
                                adData.put(EVENT_KEY_TIMESTAMP, tracker.getAgent().currentTimeInMilis() -
                                        ((ImpressionInterface) baseNativeAd).getImpressionMinTimeViewed());
                            } catch (JSONException e) {
                                LogUtils.LogError(decodeString('\u21b2', 0, 30).intern(), decodeString('\0', 143, 34).intern(), e);
                            }
                        }
                        JSONObject realAdData = new JSONObject();
                        JSONObject sourceData = new JSONObject();
                        JSONObject additionalData = new JSONObject();
                        // Splits the output: realAdData receives the URL array, sourceData the
                        // query parameters and additionalData the advertiser entries. Only
                        // sourceData stays separate and goes to buildAdEvent.
                        tracker.fillAdData(ad, realAdData, sourceData, additionalData);
                        tracker.getAgent().copyJSONEntries(adData, realAdData);
                        tracker.getAgent().copyJSONEntries(adData, additionalData);
                        tracker.sendEvent(EVENT_AD_DISPLAYED,
                                tracker.buildAdEvent(adData, Advertising.AdType.NATIVE, ad.getAdUnitId(), sourceData));
                    }
                }
            });
            // The report is queued first and the original listener is still called. The delegate
            // is null when the ad had no listener before wrapping.
            if (delegate != null) {
                delegate.onAdImpressed();
            }
        }

        @Override
        public final void onAdClicked() {
            final ListenerDelegate self = this;
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    AbstractNativeAdTracker tracker = self.getOuter();
                    NativeAd ad = self.adRef.get();
                    if (ad != null && tracker.hasTrackedUrls(ad)) {
                        JSONObject adData = tracker.createAdJson(ad.getBaseNativeAd());
                        JSONObject realAdData = new JSONObject();
                        JSONObject sourceData = new JSONObject();
                        JSONObject additionalData = new JSONObject();
                        tracker.fillAdData(ad, realAdData, sourceData, additionalData);
                        // Unlike an impression, a click copies only additionalData, so the URL
                        // array and the timestamp are left out of adData.
                        tracker.getAgent().copyJSONEntries(adData, additionalData);
                        tracker.sendEvent(EVENT_AD_CLICKED,
                                tracker.buildAdEvent(adData, Advertising.AdType.NATIVE, ad.getAdUnitId(), sourceData));
                    }
                }
            });
            if (delegate != null) {
                delegate.onAdClicked();
            }
        }

        final BaseNativeAd.NativeEventListener getDelegate() {
            return delegate;
        }

        final AbstractNativeAdTracker getOuter() {
            return AbstractNativeAdTracker.this;
        }
    }

    /******** AD EVENT HELPER METHODS **********/

    private boolean hasTrackedUrls(NativeAd nativeAd) {
        // Reads the first Set-typed field of BaseNativeAd. Its size is 0 for an empty set, giving
        // false; a null set throws, is reported and also gives false.
        try {
            if (baseAdSetField == null) {
                baseAdSetField = getAgent().getFirstFieldOfType(BaseNativeAd.class, Set.class);
                baseAdSetField.setAccessible(true);
            }
            @SuppressWarnings("unchecked") Set<String> trackers = (Set<String>) baseAdSetField.get(nativeAd.getBaseNativeAd());
            return trackers.size() > 0;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\uda3c', 177, 23).intern(), decodeString('\0', 53, 5).intern(), e);
            return false;
        }
    }

    /**
     * URLs come from the set that getTrackedUrls selects for the true case. When several URLs
     * match a prefix, each match overwrites both userData keys, so the last match in iteration
     * order wins.
     */
    private void fillAdData(NativeAd nativeAd, JSONObject destAd, JSONObject userData, JSONObject adData) {
        try {
            Set<String> trackers = getTrackedUrls(nativeAd, true);
            JSONArray urls = new JSONArray();
            if (trackers != null) {
                for (String url : trackers) {
                    urls.put(url);
                    if (url.startsWith(decodeString('\uf1c0', 200, 20).intern())
                            || url.startsWith(decodeString('\u074e', 220, 21).intern())) {
                        // findAdUrl searches the other set and may return null, which is passed to
                        // createAdvertiserEvent as is.
                        getAgent().copyJSONEntries(adData, createAdvertiserEvent(url, findAdUrl(nativeAd)));
                        userData.put(decodeString('\0', 241, 9).intern(), getAgent().getQueryParameter(url, decodeString('\0', 250, 12).intern()));
                        userData.put(decodeString('\u90d1', 262, 15).intern(), getAgent().getQueryParameter(url, decodeString('\ubf55', 277, 11).intern()));
                    }
                }
            }
            // The array is written even when the set is null or empty, in which case it has no
            // entries.
            destAd.put(decodeString('\0', 288, 9).intern(), urls);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\0', 297, 33).intern(), decodeString('\0', 53, 5).intern(), e);
        }
    }

    /**
     * Returns the first URL, in the set's iteration order, whose key prefix matches, or null when
     * none does or the set lookup fails.
     */
    private String findAdUrl(NativeAd nativeAd) {
        Set<String> trackers = getTrackedUrls(nativeAd, false);
        if (trackers != null) {
            for (String url : trackers) {
                if (matchesKeyPrefix(url, decodeString('\0', 385, 3).intern())) {
                    return url;
                }
            }
        }
        return null;
    }

    private static Field firstSetField = null;
    private static Field secondSetField = null;
    private static Field baseAdSetField = null;

    /**
     * Treats the NativeAd's first two Set fields as a pair. Whether the first set holds a URL
     * marked with the key prefix decides which of the two is the video set. For example, with
     * getVideoSet true, a match returns the first set and no match returns the second.
     */
    private Set<String> getTrackedUrls(NativeAd nativeAd, boolean getVideoSet) {
        Set<String> trackers;
        boolean hasKeyPrefix = false;
        try {
            if (firstSetField == null) {
                firstSetField = getAgent().getFirstFieldOfType(NativeAd.class, Set.class, 0);
                firstSetField.setAccessible(true);
            }
            trackers = (Set<String>) firstSetField.get(nativeAd);
            for (String t : trackers) {
                if (matchesKeyPrefix(t, decodeString('\0', 382, 3).intern())) {
                    hasKeyPrefix = true;
                    break;
                }
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\0', 330, 52).intern(), decodeString('\0', 53, 5).intern(), e);
            return null;
        }
        // The first set is returned when the prefix check matches the requested set, otherwise the second one
        if (hasKeyPrefix == getVideoSet) {
            return trackers;
        }
        try {
            if (secondSetField == null) {
                secondSetField = getAgent().getFirstFieldOfType(NativeAd.class, Set.class, 1);
                secondSetField.setAccessible(true);
            }
            return (Set<String>) secondSetField.get(nativeAd);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\0', 330, 52).intern(), decodeString('\0', 53, 5).intern(), e);
            return null;
        }
    }

    /**
     * Takes the first occurrence of a marker and checks whether the three characters before it,
     * followed by the marker, begin with the prefix plus the marker. For a marker at index 7, the
     * substring starts at index 4. The marker must be at index 3 or later, or substring throws.
     */
    private static boolean matchesKeyPrefix(String url, String prefix) {
        return url.contains(decodeString('\0', 388, 1).intern())
                && (url.substring(url.indexOf(decodeString('\0', 388, 1).intern()) - 3)
                .startsWith(prefix + decodeString('\0', 388, 1).intern()));
    }

    private JSONObject createAdJson(BaseNativeAd ad) {
        JSONObject jsonData = new JSONObject();
        try {
            // Stores the hash code as hex; for example, 255 becomes "ff".
            jsonData.put(EVENT_KEY_AD_HASH, Integer.toHexString(ad.hashCode()));
            jsonData.put(decodeString('\0', 389, 9).intern(), ad.getClass().getName());
        } catch (Exception e) {
            // On failure the object is still returned, holding whatever keys were put before the
            // error.
            getAgent().sendErrorForIntegration(decodeString('\u21b2', 0, 30).intern(), decodeString('\0', 398, 40).intern(), decodeString('\0', 53, 5).intern(), e);
        }
        return jsonData;
    }

    // Decodes a string stored in the obfuscated string table
    private static String decodeString(char seed, int offset, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is the table char at offset plus index, XORed with index times
            // STRING_KEY and with the seed, keeping the low 16 bits; at index 0 only the seed
            // changes the char.
            chars[index] = (char) (STRING_TABLE[offset + index] ^ index * STRING_KEY ^ seed);
        }
        return new String(chars);
    }
}
