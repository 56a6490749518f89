package com.dralatec.traceback.webview;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports events about an ad object to an {@link AdEventHandler} as JSON payloads.
 */
public final class AdEventReporter {
    private final AdEventHandler sender;
    // Counters stepped on each call; only their parity selects between branches.
    private static int sequence = 0;
    private static long mask = -377561831842583199L;
    private static int offset = 1;

    public AdEventReporter(AdEventHandler eventHandler) {
        sender = eventHandler;
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decrypt(String str, char c, int i, String str2, String str3) {
        char[] cArr = null;
        if (str3 != null) {
            int i2 = offset + 121;
            sequence = i2 % 128;
            if (i2 % 2 != 0) {
            }
            cArr = str3.toCharArray();
        }
        char[] cArr2 = null;
        if (str2 != null) {
            int i3 = sequence + 69;
            offset = i3 % 128;
            if (i3 % 2 == 0) {
            }
            cArr2 = str2.toCharArray();
        }
        char[] cArr3 = null;
        if (str != null) {
            cArr3 = str.toCharArray();
        }
        char[] clone = cArr.clone();
        char[] clone2 = cArr2.clone();
        clone[0] = (char) (clone[0] ^ c);
        clone2[2] = (char) (clone2[2] + ((char) i));
        int length = cArr3.length;
        char[] cArr4 = new char[length];
        int i4 = offset + 101;
        sequence = i4 % 128;
        if (i4 % 2 != 0) {
        }
        int i5 = 0;
        while (i5 < length) {
            Mixer.mix(clone, clone2, i5);
            cArr4[i5] = (char) (((char) (clone[(i5 + 3) % 4] ^ cArr3[i5])) ^ ((int) mask));
            i5++;
        }
        return new String(cArr4);
    }

    /**
     * Sends the basic ad information to {@code onAdShown} and the ad information with the
     * event attached to {@code onAdDelayed}.
     *
     * @param obj the ad about which we are reporting
     * @param adType the type of the ad, may be null
     * @param event the subject of the current event; attached to the basic ad information
     */
    public final void report(Object obj, Advertising.AdType adType, String event) {
        int i = offset + 109;
        sequence = i % 128;
        if (i % 2 != 0) {
        }
        sender.onAdShown(buildBaseJson(obj, adType));
        sender.onAdDelayed(buildAdJson(obj, adType, event));
        int i1 = sequence + 51;
        offset = i1 % 128;
        switch (i1 % 2 == 0 ? 21 : 46) {
            case 46:
                break;
            default: {
                int length = ((Object[]) null).length;
                break;
            }
        }
    }

    /**
     * Sends the ad information with the event attached to {@code onAdClosed}.
     */
    public final void track(Object obj, Advertising.AdType adType, String event) {
        int i = sequence + 3;
        offset = i % 128;
        switch (i % 2 == 0 ? 31 : 97) {
            case 97:
                sender.onAdClosed(buildAdJson(obj, adType, event));
                break;
            default: {
                sender.onAdClosed(buildAdJson(obj, adType, event));
                ((AdEventReporter) null).superHashCode();
                break;
            }
        }
        int i1 = offset + 19;
        sequence = i1 % 128;
        switch (i1 % 2 != 0 ? 1 : 0) {
            case 1: {
                int length = ((Object[]) null).length;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the ad information with the event attached to {@code onAdCompleted}.
     */
    public final void send(Object obj, Advertising.AdType adType, String event) {
        int i = sequence + 3;
        offset = i % 128;
        if (i % 2 == 0) {
        }
        sender.onAdCompleted(buildAdJson(obj, adType, event));
        int i1 = offset + 107;
        sequence = i1 % 128;
        if (i1 % 2 != 0) {
        }
    }

    private static JSONObject buildBaseJson(Object obj, Advertising.AdType adType) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(JsonKeys.OBJECT_HASH, Integer.toHexString(obj.hashCode()));
            String str = JsonKeys.AD_TYPE;
            Integer value;
            if (adType != null) {
                value = adType.getValue();
            } else {
                int i = offset + 7;
                sequence = i % 128;
                if (i % 2 != 0) {
                }
                value = null;
            }
            jSONObject.put(str, value);
            jSONObject.put(JsonKeys.SOURCE, decrypt("", '\u0000', 0, "", "").intern());
        } catch (JSONException e) {
            LogUtils.LogError(
            decrypt("", '\u0000', -677116717, "", "").intern(), decrypt("", '\u0000', 1520297496, "", "").intern(), e);
        }
        int i = sequence + 95;
        offset = i % 128;
        switch (i % 2 == 0 ? 78 : 10) {
            case 10:
                break;
            default: {
                int i1 = 82 / 0;
                break;
            }
        }
        return jSONObject;
    }

    private static JSONObject buildAdJson(Object obj, Advertising.AdType adType, String event) {
        int i = offset + 99;
        sequence = i % 128;
        if (i % 2 != 0) {
        }
        JSONObject buildBaseJson = buildBaseJson(obj, adType);
        try {
            buildBaseJson.put(JsonKeys.EVENT, event);
            buildBaseJson.put(JsonKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
            int i1 = sequence + 9;
            offset = i1 % 128;
        } catch (JSONException e) {
            LogUtils.LogError(
            decrypt("", '\u0000', -677116717, "", "").intern(), decrypt("", '\ubc72', -1762706087, "", "").intern(), e);
        }
        int i2 = sequence + 83;
        offset = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return buildBaseJson;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
