package com.dralatec.traceback.webview;

import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Builds an event report from the given object on the sender's handler thread and hands it to the callback
 * through MainThread2.
 */
final class SendObjectRunnable extends SafeRunnable {

    private AsyncEventSender sender;
    final AsyncEventSender.EventCallback callback;
    private JSONObject base;
    private JSONObject extra;
    private String eventType;
    private boolean batched;

    SendObjectRunnable(AsyncEventSender sender, JSONObject base, String eventType, JSONObject extra, boolean batched, AsyncEventSender.EventCallback callback) {
        this.sender = sender;
        this.base = base;
        this.eventType = eventType;
        this.extra = extra;
        this.batched = batched;
        this.callback = callback;
    }

    @Override public void safeRun() throws Exception {
        JSONObject event = null;
        int eventClass = sender.sequence;
        ++sender.sequence;
        event = JsonUtils.copyWithoutKey(base);
        event.put(decodeString(4, '\u0000', 0).intern(), eventType);
        event.put(decodeString(2, '\uC07C', 4).intern(), eventClass);
        String eventName;
        eventName = decodeString(9, '\u0000', 6).intern();

        if (extra != null) {
            // a name supplied in the extras replaces the default one
            String providedName = extra.optString(EventKeys.KEY_NAME, eventName);
            event.put(EventKeys.KEY_FORWARDED, extra.optString(EventKeys.KEY_FORWARDED, null));
            eventName = providedName;
        }


        if (TextUtils.isEmpty(eventName)) {
            eventName = decodeString(4, '\uE0DF', 15).intern();
        }

        event.put(EventKeys.KEY_EVENT_NAME, eventName);

        if (!event.has(EventKeys.KEY_LABEL)) {
            event.put(EventKeys.KEY_LABEL, eventName);
        }
        JSONObject eventObject = sender.buildReport(event, this.batched, true, eventType.equals(decodeString(7, '\uA3B7', 19).intern()));
        MainThread2.runOnUiThread(new NotifyObjectCallbackRunnable(this, eventObject));
    }

    private static char[] charTable = {};
    private static long keyMask = 8781923772674655853L;

    // Decodes an obfuscated string constant from the character table.
    private static String decodeString(int length, char key, int offset) {
        char[] v6 = new char[length];
        int v0;
        for(v0 = 0; v0 < length; ++v0) {
            v6[v0] = ((char)(((int)(charTable[offset + v0]
                    ^ (((long)v0) * keyMask)))
                    ^ key));
        }

        return new String(v6);
    }
}
