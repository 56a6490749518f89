/*
 * Reports browser ad lifecycle events. setupListeners builds a JSON description naming the
 * expanded-banner activity and registers an activity ad listener for it. Each displayed, clicked
 * or closed callback becomes the matching browser event, with its data built by buildEventData.
 * destroy clears the activity handlers again, and register does nothing. JSON keys and log text
 * come from decodeString, which deciphers int arrays with BlowfishBlock.
 */
package com.dralatec.traceback.integrations.smaato;

import android.app.Activity;
import android.webkit.WebView;

import com.smaato.soma.ExpandedBannerActivity;
import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrowserAdHandler extends AdIntegration {

    public BrowserAdHandler(DralatecConnector agent) {
        super(agent);
    }

    @Override
    public final void setupListeners() {
        final JSONObject networkExtras = browserInfo();
        setupActivityAdHandler(networkExtras, new ActivityAdListener() {
            @Override
            public void onAdDisplayed(JSONObject adapterExtras, WebView webView, Activity activity) {
                sendEvent(EVENT_BROWSER_DISPLAYED, buildEventData(adapterExtras, null));
            }

            @Override
            public void onAdClicked(JSONObject extras, WebView webView, Object cachedCreative, Activity activity) {
                sendEvent(EVENT_BROWSER_CLICKED, buildEventData(extras, null));
            }

            @Override
            public void onAdClosed(JSONObject extras, WebView webView, Activity activity) {
                sendEvent(EVENT_BROWSER_CLOSED, buildEventData(extras, null));
            }
        });
    }

    @Override
    public final void destroy() {
        clearActivityAdHandlers();
    }

    private static JSONObject browserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decodeString(new int[] {}, 14).intern(), ExpandedBannerActivity.class.getName());
            jsonObject.put(decodeString(new int[] {}, 14).intern(), decodeString(new int[] {}, 13).intern());
        } catch (JSONException e) {
            // A put failure is only logged; the object, possibly only partly filled, is still
            // returned and used to register the listener.
            LogUtils.LogError(TAG, decodeString(new int[] {}, 27).intern(), e);
        }
        return jsonObject;
    }

    public final void register() {

    }

    private static int[] pArray = {};

    /**
     * Each pair of ints is split into four 16-bit chars, deciphered as one block and written as
     * four output chars. So arr must have even length and len can be at most twice arr.length; for
     * example, 8 ints give 16 chars, and len 14 keeps the first 14.
     */
    private static String decodeString(int[] arr, int len) {
        char[] chars = new char[4];
        char[] out = new char[arr.length << 1];
        // processBlock reverses the array it receives in place during decryption, so handing it a
        // clone leaves the static pArray untouched.
        int[] local_pArray = pArray.clone();

        for (int i = 0; i < arr.length; i += 2) {
            chars[0] = (char)(arr[i] >> 16);
            chars[1] = (char)arr[i];
            chars[2] = (char)(arr[i + 1] >> 16);
            chars[3] = (char)arr[i + 1];
            BlowfishBlock.processBlock(chars, local_pArray, false);
            out[i << 1] = chars[0];
            out[(i << 1) + 1] = chars[1];
            out[(i << 1) + 2] = chars[2];
            out[(i << 1) + 3] = chars[3];

        }
        String decoded = new String(out, 0, len);
        return decoded;
    }
}
