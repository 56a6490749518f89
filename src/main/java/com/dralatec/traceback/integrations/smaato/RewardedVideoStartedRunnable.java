/*
 * Reports the start of rewarded video playback, run as a callback from the tracker's start hook.
 * It merges the tracker's stored params into a new object, sets the click URL from the stored
 * destination URL, and sends the video-started event with the integration's ad type and the weakly
 * held view. A JSON failure is logged, and the event is sent regardless.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RewardedVideoStartedRunnable extends CallbackSafeRunnable {

    /**
     * Subtracted from every char that decodeString produces.
     */
    private static int shiftKey = 108;
    private RewardedVideoTracker owner;

    RewardedVideoStartedRunnable(RewardedVideoTracker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void safeRun() {
        JSONObject data = new JSONObject();
        try {
            owner.setup.integration.getAgent().copyJSONEntries(data,
                    owner.params);
            // When the stored params lack a destination URL, null is passed and the click URL key
            // is left out.
            data.put(owner.setup.integration.EVENT_KEY_CLICK_URL,
                    owner.params.optString(owner.setup.integration.EVENT_KEY_DESTINATION_URL, (String) null));
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(9, "", 26, false, 202).intern(),
                    decodeString(16, "", 22, false, 203).intern(), e);
        }
        // If the view has already been collected, buildEventParams receives null for it.
        owner.setup.integration.sendEvent(owner.setup.integration.EVENT_VIDEO_STARTED,
                owner.setup.integration.buildEventParams(data,
                        owner.setup.integration.adType, owner.viewRef.get()));
    }

    /**
     * Output char i is data[i] + offset - shiftKey. The array is then rotated left by rotation, so
     * with length 6 and rotation 2, abcdef becomes cdefab, and it is optionally reversed.
     */
    private static String decodeString(int rotation, String data, int length, boolean reverse, int offset) {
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
            for (int i = 0; i < length; i++) {
                reversed[i] = result[length - i - 1];
            }
            result = reversed;
        }
        return new String(result);
    }
}
