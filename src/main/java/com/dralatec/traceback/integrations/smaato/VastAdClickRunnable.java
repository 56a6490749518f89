package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class VastAdClickRunnable extends CallbackSafeRunnable {

    private static char keyChar = '\u1eb1';

    private VastAdTracker owner;

    VastAdClickRunnable(VastAdTracker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void safeRun() {
        JSONObject clickParams = new JSONObject();
        try {
            owner.setup.integration.getAgent().copyJSONEntries(clickParams,
                    owner.params);
            clickParams.put(owner.setup.integration.EVENT_KEY_CLICK_URL,
                    owner.params.optString(owner.setup.integration.EVENT_KEY_DESTINATION_URL, (String) null));
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("", "", "\u0000\u0000\u0000\u0000", 0, '\uf8ad').intern(),
                    decodeString("", "", "\u0000\u0000\u0000\u0000", 0, '\u0000').intern(), e);
        }
        owner.setup.integration.sendEvent(owner.setup.integration.EVENT_AD_CLICKED,
                owner.setup.integration.buildEventParams(clickParams,
                        owner.setup.integration.adType, owner.viewRef.get()));
    }

    private static String decodeString(String data, String key, String state, int offset, char mask) {
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] keySource = key != null ? key.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] keyCopy = keySource.clone();
        char[] stateCopy = stateChars.clone();
        keyCopy[0] ^= mask;
        stateCopy[2] += (char) offset;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            CharMixer.mixChars(keyCopy, stateCopy, i);
            result[i] = (char) (dataChars[i] ^ keyCopy[(i + 3) % 4] ^ keyChar);
        }
        return new String(result);
    }
}
