/*
 * Runs when the click broadcast arrives. It copies the handler's responseData, adds the handler's
 * clickUrl, and hands the result to sendClickEvent, which merges any landing data. A failure to
 * add the URL is logged and the event is still sent.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ClickCallback extends CallbackSafeRunnable {

    private static char[] charTable = {};

    private ClickReceiver receiver;

    ClickCallback(ClickReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void safeRun() {
        JSONObject clickEvent = receiver.handler.getAgent().copyJSONObject(receiver.handler.responseData);
        try {
            clickEvent.put(receiver.handler.EVENT_KEY_CLICK_URL, receiver.handler.clickUrl);
        } catch (JSONException e) {
            LogUtils.LogError(decodeChars("", new int[] {}, false).intern(), decodeChars("", new int[] {}, true).intern() + e.getLocalizedMessage());
        }
        receiver.handler.sendClickEvent(clickEvent);
    }

    // Decodes a string from the packed character table using the given mask and keys.
    private static String decodeChars(String mask, int[] keys, boolean reverse) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            // keys holds, in order, the table start, the length, the amount subtracted from each
            // char and the left rotation.
            int start = keys[0];
            int length = keys[1];
            int subtract = keys[2];
            int rotation = keys[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, start, chars, 0, length);
            if (maskBytes != null) {
                char[] resultChars = new char[length];
                char lastState = 0;
                // Each char is doubled, gets 1 added where the mask byte is 1, and has the
                // previous output char subtracted. For example, chars 3 and 5 with mask 1 and 0
                // give 6+1-0=7, then 10-7=3.
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        resultChars[i] = (char) ((chars[i] << 1) + 1 - lastState);
                    } else {
                        resultChars[i] = (char) ((chars[i] << 1) - lastState);
                    }
                    lastState = resultChars[i];
                }
                chars = resultChars;
            }
            // Rotates left by rotation places; for example, "abcde" with rotation 2 becomes
            // "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = chars[length - i - 1];
                }
            } else {
                result = chars;
            }
            // The subtraction runs after any reversal and applies to every char.
            if (subtract > 0) {
                for (int i = 0; i < length; i++) {
                    result[i] -= keys[2];
                }
            }
            return new String(result);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
