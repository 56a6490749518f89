/*
 * Reports that a rewarded video finished playing, run as a callback from the tracker's completion
 * hook. It builds a fresh object from the tracker's stored params plus a click URL copied from the
 * stored destination URL. It then sends the video-completed event with the integration's current
 * ad type and the view, if still reachable. A JSON error is only logged, and the event goes out
 * anyway.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RewardedVideoCompletedRunnable extends CallbackSafeRunnable {

    /**
     * The value differs from the other runnables' keys, so this decodeString is not
     * interchangeable with theirs.
     */
    private static int shiftKey = 62;
    private RewardedVideoTracker owner;

    RewardedVideoCompletedRunnable(RewardedVideoTracker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void safeRun() {
        JSONObject data = new JSONObject();
        try {
            owner.setup.integration.getAgent().copyJSONEntries(data,
                    owner.params);
            // The click URL is added even for a completion event; when no destination URL was
            // stored, the default is null.
            data.put(owner.setup.integration.EVENT_KEY_CLICK_URL,
                    owner.params.optString(owner.setup.integration.EVENT_KEY_DESTINATION_URL, (String) null));
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, "", 26, true, 156).intern(),
                    decodeString(15, "", 22, false, 157).intern(), e);
        }
        // adType is read when this runs, not when the callback fired, so a display in between
        // changes the reported type.
        owner.setup.integration.sendEvent(owner.setup.integration.EVENT_VIDEO_COMPLETED,
                owner.setup.integration.buildEventParams(data,
                        owner.setup.integration.adType, owner.viewRef.get()));
    }

    /**
     * Adds offset and subtracts shiftKey from each of the first length chars of data, rotates left
     * by rotation, and reverses when asked. For example, with length 4 and rotation 1, abcd
     * becomes bcda and, reversed, adcb.
     */
    private static String decodeString(int rotation, String data, int length,
                                       boolean reverse, int offset) {
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (dataChars[i] + offset);
            result[i] -= shiftKey;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int j = 0; j < length; j++) {
                reversed[j] = result[length - j - 1];
            }
            result = reversed;
        }
        return new String(result);
    }
}
