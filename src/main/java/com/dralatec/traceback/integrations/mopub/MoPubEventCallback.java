/*
 * Receives the string result of the JavaScript call that MoPubEventBuilder.requestCreativeData
 * starts, and merges it into the pending event object. If the result reports an error, or cannot
 * be parsed, the failure is sent through the agent's integration error reporting instead. Both
 * onResult and onError finish by passing the event to the listener.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsonResultListener;

import org.json.JSONObject;

final class MoPubEventCallback implements JsCallback {
    /**
     * These four chars are passed, in a fixed order, to BlockDecipher.decryptRounds for every pair
     * of chars that Keys.decrypt handles.
     */
    private static char secondKey = '\ub19e';
    private static char firstKey = '\u24cb';
    private static char thirdKey = '\u15ba';
    private static char fourthKey = '\u73d1';

	private JSONObject event;
	private String jsFunction;
	private JsonResultListener listener;
    private MoPubEventBuilder parent;

	MoPubEventCallback(MoPubEventBuilder sender, JSONObject event, String jsFunction,
                       JsonResultListener resultListener) {
		parent = sender;
		this.event = event;
		this.jsFunction = jsFunction;
		listener = resultListener;
	}

	/*
	 * JsCallback Interface
	 */

	@Override public final void onResult(String resultString) {
		try {
			// Any failure below, including bad JSON or a ClassCastException from the error cast,
			// is caught and reported together with the function name.
			JSONObject crInfo = new JSONObject(resultString);
			if (!crInfo.has(Keys.decrypt(""))) {
				crInfo.remove(parent.EVENT_KEY_EMPTY);
				parent.getAgent().copyJSONEntries(event, crInfo);
			} else {
                // Pass error in JSON object, if any
                String error = (String) crInfo.remove(Keys.decrypt(""));
                parent.getAgent().sendErrorForIntegration(Keys.decrypt(
                        ""), error, Keys.decrypt(""), null, crInfo);
			}
		} catch (Exception e1) {
			// Report the failure for this integration
			parent.getAgent().sendErrorForIntegration(Keys.decrypt(
					""), new StringBuilder().append(Keys.decrypt(
							"")).append( jsFunction ).toString(), Keys.decrypt(
					""), e1);

        }
        // Runs on both the success path and the error path, so the listener always gets the event,
        // merged or not.
        listener.onResult(event);
	}

	/** Required for JsCallback interface */
	@Override public final void onError(String s) {
		// The error text is reported, and the event goes to the listener without changes.
		parent.getAgent().sendErrorForIntegration(Keys.decrypt(
				""), s, Keys.decrypt(""), null);

        listener.onResult(event);
    }

	static class Keys {

        /**
         * Works on the input two chars at a time, so its length must be even. The first decoded
         * char gives the length of the result, which is read from position 1 onward.
         */
        private static String decrypt(String encoded) {
            char[] input = encoded != null ? encoded.toCharArray() : null;
            char[] output = new char[input.length];
            char[] pair = new char[2];

            for (int index = 0; index < input.length; index += 2) {
                pair[0] = input[index];
                pair[1] = input[index + 1];
                BlockDecipher.decryptRounds(pair, firstKey, secondKey, thirdKey, fourthKey);
                output[index] = pair[0];
                output[index + 1] = pair[1];
            }

            return new String(output, 1, output[0]);
        }
    }
}
