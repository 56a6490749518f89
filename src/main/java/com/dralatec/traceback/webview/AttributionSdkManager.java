/*
 * Detects which attribution SDKs the app can resolve, and for each one found adds a matching
 * ReportSender; a ReportDispatcher is added last. It then calls every sender's dispatch with one
 * shared callback. That callback hashes each payload, compares it with the hash stored in
 * KeevaStore for the sender's name, and forwards only changed payloads to the EventTracker2 as a
 * JSON object. Subclasses decide how each SDK class is looked up: SdkClassResolver uses
 * Class.forName, while DefaultSdkClasses returns class literals directly.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.kochava.base.Tracker;
import com.dralatec.traceback.LogUtils;
import com.tenjin.android.TenjinSDK;
import com.dralatec.traceback.integrations.millennial.CharShuffle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.singular.sdk.Singular;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AttributionSdkManager {

    /**
     * Static XOR state read by decodeString for every constant string in this class.
     */
    private static long seed = 4737130039790635937L;
    private static char[] cipherText = { };

	private EventTracker2 eventSink;
    private KeevaStore store;
    /**
     * Filled by start in detection order; reportAttribution does not use it.
     */
    private List<ReportSender> modules = new ArrayList<>();

	/**
	 * The store is opened with two decoded constants and later holds one payload hash per sender
	 * name.
	 */
	public AttributionSdkManager(Context context, EventTracker2 eventSink) {
        store = new KeevaStore(context, decodeString('\ud8ed', 27, 0).intern(), decodeString('\u570b', 26, 27).intern());
		this.eventSink = eventSink;
    }

	//// DISPATCH FLOW //////////////////////////////

    // Resolve class and create tracker
	public final void start(final Context context) {

		// Any Throwable here, including one thrown by a sender's dispatch, skips the remaining
		// senders and is reported through TraceLogger.
		try {

			if (checkAppsFlyer()) {
                // SDK is installed. Create its tracker.
                modules.add(new AppsFlyerAttribution());
            }

            if (checkAdjust()) {
                modules.add(new AttributionFetcher());
            }

			// Works like an if: case 0 means Kochava could not be resolved, so no tracker is
			// created.
			switch ((checkKochava() ? 1 : 0)) {
			case 0:
                    break;
			default:
                    modules.add(AttributionTracker.create());
			}

			if (checkSingular()) {
				modules.add(new AttributionTracker2());
			}

            if (checkTenjin()) {
                modules.add(new TenjinReporter());
            }

			// Always added, after the SDK-specific senders.
            modules.add(new ReportDispatcher());

			// Each sender gets its own callback instance, but all of them share this manager's
			// store and eventSink.
			for (final ReportSender dispatcher : modules) {

				dispatcher.dispatch(context, new ReportCallback() {
					@Override
					public final void onResult(String name, Map<String, String> payload, String install) {

						// A null payload is dropped before anything is stored, so it never
						// overwrites an earlier hash.
						if (payload == null) {
							return;
						}

                        // Map.hashCode sums each entry's key hash XOR value hash, so equal maps
                        // give equal strings; an empty map gives "0" and a hash of -1 gives
                        // "ffffffff". Two different payloads that share a hash are treated as a
                        // repeat.
                        String eventMD5 = Integer.toHexString(payload.hashCode());

                        // The stored key is a fixed prefix plus the sender name, so each name
                        // keeps its own last hash.
                        String oldMD5 = store.getNonEncryptedValue(decodeString('\uc9bc', 14, 119).intern() + name);
                        // Skip the event when the same payload was already sent for this name.
                        switch ((!TextUtils.isEmpty(oldMD5) ? 71 : 67)) {
                        case 67:
                        break;
                        default:
                        if (oldMD5.equals(eventMD5)) {
                            return;
                        }
                        }

                        // The hash is written before sendEvent runs, so an identical payload is
                        // skipped later even if this send throws.
                        store.putNonEncryptedValue(decodeString('\uc9bc', 14, 119).intern() + name, eventMD5);
                        eventSink.sendEvent(decodeString('\uac5e', 9, 133).intern(), buildPayload(name, payload, install));

					}
				});
			}
		} catch (Throwable e) {
			TraceLogger.reportJson(decodeString('\0', 25, 53).intern(), decodeString('\u2b1f', 30, 78).intern(), decodeString('\0', 11, 108).intern(), e, null);
		}
	}

    /**
     * Does nothing unless AppsFlyer resolves; failures are caught and reported, never thrown to
     * the caller.
     */
    public final void reportAttribution(Context context, JSONObject data) {
        try {

            if (!checkAppsFlyer()) {
                return;
            }

            AppsFlyerAttribution.putAppsFlyerUid(context, data);

        } catch (Throwable e) {
            TraceLogger.reportJson(decodeString('\0', 25, 53).intern(), decodeString('\u49be', 26, 142).intern(), decodeString('\0', 9, 168).intern(), e, null);
        }
    }

    /**
     * Wraps the sender name, a JSONObject built from the value map, and the install string under
     * three decoded keys. If JSONException occurs, it is logged and the object is returned with
     * whatever fields were already set. Android's put removes the mapping for a null value, so a
     * null install leaves that field out.
     */
    private static JSONObject buildPayload(String name, Map<String, String> values, String install) {

        JSONObject payload = new JSONObject();

        try {
            payload.put(decodeString('\u0130', 3, 177).intern(), name);
            payload.put(decodeString('\u92ae', 3, 180).intern(), new JSONObject(values));
            payload.put(decodeString('\uf942', 4, 183).intern(), install);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 25, 53).intern(), decodeString('\0', 30, 187).intern(), e);
        }

        return payload;
    }


	//// ATTRIBUTION PROVIDER CHECKS //////////////////////////////

	// Resolve class for AppsFlyer
	private boolean checkAppsFlyer() {

		// The result stays true unless the lookup throws. Catching Throwable also covers
		// NoClassDefFoundError, which a class literal in DefaultSdkClasses raises when the SDK is
		// missing at runtime.
		boolean result = true;

		try {
			getAppsFlyerClass();
			LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\0', 23, 217).intern());

		} catch (Throwable e) {

			LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\0', 28, 240).intern());
			result = false;
		}

		return result;
	}

	// Resolve class for Adjust
	private boolean checkAdjust() {

        // The result starts false and becomes true only after the lookup returns normally.
        boolean result = false;

		try {
			getAdjustClass();
            LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\u84c3', 20, 268).intern());

		} catch (Throwable e) {
			LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\0', 25, 288).intern());
            return result;
		}

        result = true;

		return result;
	}

	// Resolve class for Kochava
	private boolean checkKochava() {

        boolean result = true;

		try {
			getKochavaClass();
			LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\u47dd', 21, 313).intern());

		} catch (Throwable e) {
			LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\ucbe5', 26, 334).intern());
			result = false;
		}

		return result;
	}

    // Resolve class for Singular
    private boolean checkSingular() {

        boolean result = true;

        try {
            getSingularClass();
            LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\udc5f', 22, 360).intern());

        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\0', 27, 382).intern());
            result = false;
        }
        
        return result;
    }

    // Resolve class for Tenjin
    private boolean checkTenjin() {

        // Same pattern as checkAdjust: an early return on failure keeps false, otherwise true.
        boolean result = false;

        try {
            getTenjinClass();
            LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\u2959', 20, 409).intern());

        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString('\0', 25, 53).intern(), decodeString('\0', 25, 429).intern());
            return result;
        }

        result = true;

        return result;
    }

    // Decodes a string of the given length from the cipher table, starting at the given offset.
    private static String decodeString(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is XORed with i times the seed and with the key, and the cast keeps the
            // low 16 bits. At i = 0 the seed term is zero, so only the key changes the first char.
            chars[i] = (char) (int) (cipherText[offset + i] ^ i * seed ^ key);
        }
        return new String(chars);
    }

	//// SDK CLASS LOOKUPS //////////////////////////////

	protected abstract Class getAppsFlyerClass() throws ClassNotFoundException;

	protected abstract Class getAdjustClass() throws ClassNotFoundException;

	protected abstract Class getKochavaClass() throws ClassNotFoundException;

    protected abstract Class getSingularClass() throws ClassNotFoundException;

    protected abstract Class getTenjinClass() throws ClassNotFoundException;

    /**
     * Resolves each SDK by name at runtime, so the SDK classes only have to be present when the
     * app runs.
     */
    static class SdkClassResolver extends AttributionSdkManager {

        private static long seed2 = 3963267364154667092L;

        public SdkClassResolver(Context context, EventTracker2 eventSink) {
            super(context, eventSink);
        }

        @Override
        protected Class getAppsFlyerClass() throws ClassNotFoundException {
            Class clazz = Class.forName(decodeClassName("").intern());
            return clazz;
        }

        @Override
        protected Class getAdjustClass() throws ClassNotFoundException {
            Class clazz = Class.forName(decodeClassName("").intern());
            return clazz;
        }

        @Override
        protected Class getKochavaClass() throws ClassNotFoundException {
            Class clazz = Class.forName(decodeClassName("").intern());
            return clazz;
        }

        @Override
        protected Class getSingularClass() throws ClassNotFoundException {
            Class clazz = Class.forName(decodeClassName("").intern());
            return clazz;
        }

        @Override
        protected Class getTenjinClass() throws ClassNotFoundException {
            Class clazz = Class.forName(decodeClassName("").intern());
            return clazz;
        }

        // The first four decoded chars act as the key for the rest of the string.
        private static String decodeClassName(String encoded) {
            // A null input is passed on to CharShuffle as a null array.
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            char[] decoded = CharShuffle.shuffleChars(seed2, chars);
            // Index i is XORed with decoded[i % 4] and (i - 4) times seed2; for i = 5 that means
            // decoded[1] and seed2 times 1. The result is four chars shorter than the input.
            for (int i = 4; i < decoded.length; i++) {
                decoded[i] = (char) (int) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * seed2);
            }
            return new String(decoded, 4, decoded.length - 4);
        }
    }

	/**
	 * Replaces the name lookups with class literals; a missing SDK then shows up as a
	 * NoClassDefFoundError, which the check methods catch.
	 */
	static final class DefaultSdkClasses extends SdkClassResolver {

		public DefaultSdkClasses(Context context, EventTracker2 eventSink) {
			super(context, eventSink);
		}

		@Override
		protected final Class getAppsFlyerClass() throws ClassNotFoundException {
			return AppsFlyerLib.class;
		}

		@Override
		protected final Class getAdjustClass() throws ClassNotFoundException {
			return Adjust.class;
		}

		@Override
		protected final Class getKochavaClass() throws ClassNotFoundException {
			return Tracker.class;
		}

        @Override
        protected final Class getSingularClass() throws ClassNotFoundException {
            return Singular.class;
        }

        @Override
        protected final Class getTenjinClass() throws ClassNotFoundException {
            return TenjinSDK.class;
        }
	}

}
