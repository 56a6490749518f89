/*
 * Passes JSON payloads and arbitrary Java objects between local broadcast senders and LocalEvent
 * handlers. sendEvent puts the JSON text on the intent and parks each object in a static map under
 * a random key, and only those keys travel in the intent. Each receiver made by register reads the
 * keys back, fetches the objects and hands them to the handler. Per-action receiver counts, kept
 * by register and unregister, decide how many deliveries an object waits for before it is dropped.
 * All static maps are read and written under the class lock.
 */
package com.dralatec.traceback.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local broadcast event registry and dispatch helper.
 */
public class LocalEventRegistry {

    // Encoded string table and key read by decodeChars.
    private static long cipherKey = 4044983249896074359L;
    private static char[] cipherData = {'\ue922'};

    // Encoded string table and key read by decodeReceiverChars.
    private static long receiverCipherKey = 3016590392338435380L;
    private static char[] receiverCipherData = {};

    /**
     * Holds the objects handed to sendEvent, keyed by the random key that travels in the intent.
     */
    private static Map<String, Object> objectStore = new HashMap<>();
    /**
     * Number of currently registered receivers per broadcast action, raised by register and
     * lowered by unregister.
     */
    private static Map<String, Integer> receiverCounts = new HashMap<>();
    /**
     * Deliveries still owed per stored object, keyed by action plus a one-character separator plus
     * the object's key.
     */
    private static Map<String, Integer> pendingCounts = new HashMap<>();
    /**
     * Lets unregister find the action whose receiver count to lower.
     */
    private static Map<BroadcastReceiver, String> receiverEvents = new HashMap<>();

    /**
     * Sends a local event with an optional JSON payload and arguments.
     * @param context The context.
     * @param broadcastEventName The broadcast action to trigger.
     * @param data The JSON payload to send (can be empty).
     * @param args Extra objects to attach to the event.
     */
    public static void sendEvent(Context context, String broadcastEventName, JSONObject data, Object... args) {
        // The data argument must be non-null, since its toString() is called here.
        Intent intent = new Intent(broadcastEventName)
                .putExtra(EventKeys.DATA, data.toString());

        if (args != null) {
            for (int index = 0; index < args.length; ++index) {
                // Extras are numbered from 0 with no gaps, because the receiver stops reading at
                // the first missing index.
                intent.putExtra(EventKeys.ARG_PREFIX + index, storeArgument(args[index], broadcastEventName));
            }
        }

        BroadcastManager.getInstance(context).sendIntent(intent);
    }

    private static synchronized String storeArgument(Object value, String broadcastEventName) {
        String argKey = UUID.randomUUID().toString();
        objectStore.put(argKey, value);
        // Records how many receivers were registered at send time. If none were, the value is
        // null, and a receiver that later sees this key treats null like 1.
        pendingCounts.put(broadcastEventName + decodeChars('\ue918', 1, 0).intern() + argKey, receiverCounts.get(broadcastEventName));
        return argKey;
    }

    private static synchronized Object fetchArgument(String argKey) {
        // A null key returns null without touching the map.
        return argKey == null ? null : objectStore.get(argKey);
    }

    /**
     * Registers a local event handler for the given broadcast.
     * @param context The context.
     * @param broadcastEventName The broadcast action to listen for.
     * @param localEvent The local event handler to invoke.
     */
    public static void register(Context context, final String broadcastEventName, LocalEvent localEvent) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                final String internalSeparator = decodeReceiverChars('\u1a95', 1, 84).intern();
                final String logTag = decodeReceiverChars('\0', 32, 0).intern();
                LogUtils.LogDebug(logTag, decodeReceiverChars('\u0ffd', 15, 32).intern() + intent.getAction()
                        + decodeReceiverChars('\uc355', 13, 47).intern() + intent.getExtras());

                // Starts as an empty object, so the handler gets an empty payload when the intent
                // has no data extra or its text fails to parse.
                JSONObject payloadData = new JSONObject();
                List<String> argumentKeys = new ArrayList<>();
                List<Object> eventArgs = new ArrayList<>();

                try {
                    String dataJson = intent.getStringExtra(EventKeys.DATA);
                    if (dataJson != null) {
                        payloadData = new JSONObject(dataJson);
                    }

                    // Reads keys in order until an index has no extra. Object order in eventArgs
                    // matches the order of the args given to sendEvent.
                    for (int idx = 0; ; ++idx) {
                        String argKey = intent.getStringExtra(EventKeys.ARG_PREFIX + idx);
                        if (argKey == null) {
                            break;
                        }
                        argumentKeys.add(argKey);
                        Object value = fetchArgument(argKey);
                        eventArgs.add(value);
                        LogUtils.LogDebug(logTag, decodeReceiverChars('\0', 13, 60).intern() + value
                                + decodeReceiverChars('\ua856', 11, 73).intern() + argKey);
                    }

                    // Each delivery uses up one pending count. With two receivers the count goes
                    // from 2 to 1 on the first delivery, and the second delivery removes both the
                    // object and its entry.
                    synchronized (LocalEventRegistry.class) {
                        for (String argKey : argumentKeys) {
                            Integer pending = pendingCounts.get(intent.getAction() + internalSeparator + argKey);
                            if (pending != null && pending != 1) {
                                pendingCounts.put(broadcastEventName + internalSeparator + argKey, pending - 1);
                            } else {
                                objectStore.remove(argKey);
                                pendingCounts.remove(broadcastEventName + internalSeparator + argKey);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    LogUtils.LogError(logTag, decodeReceiverChars('\0', 39, 85).intern() + broadcastEventName);
                    LogUtils.LogError(logTag, decodeReceiverChars('\0', 8, 124).intern() + ex.getLocalizedMessage());
                }

                try {
                    localEvent.onEvent(payloadData, eventArgs.toArray());
                } catch (Throwable t) {
                    try {
                        String eventName = broadcastEventName;
                        if (eventName.contains(internalSeparator)) {
                            // The separator is one character, so the +1 skips it. For example, "a"
                            // + separator + "b" is logged as "b".
                            eventName = eventName.substring(eventName.indexOf(internalSeparator) + 1);
                        }
                        TraceLogger.logTaggedError(logTag,
                                decodeReceiverChars('\u3c8b', 21, 132).intern() + broadcastEventName,
                                decodeReceiverChars('\0', 6, 153).intern() + eventName + decodeReceiverChars('\0', 1, 159).intern(),
                                t);
                        LogUtils.LogError(logTag, decodeReceiverChars('\u3c8b', 21, 132).intern() + eventName);
                        LogUtils.LogError(logTag, decodeReceiverChars('\0', 8, 160).intern(), t);
                    } catch (Exception logFailure) {
                    }
                }
            }
        };

        // The handler keeps its receiver so that unregister can find it later.
        localEvent.setBroadcastReceiver(receiver);
        BroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(broadcastEventName));

        // The count is raised only after the receiver is registered, so storeArgument calls before
        // this point do not count this receiver.
        synchronized (LocalEventRegistry.class) {
            Integer current = receiverCounts.get(broadcastEventName);
            if (current == null) {
                current = 0;
            }
            receiverCounts.put(broadcastEventName, current + 1);
            receiverEvents.put(receiver, broadcastEventName);
        }
    }

    /**
     * Unregisters a previously registered local event handler.
     * @param context The context.
     * @param localEvent The local event handler to remove.
     */
    public static void unregister(Context context, LocalEvent localEvent) {
        BroadcastManager.getInstance(context).unregisterReceiver(localEvent.getBroadcastReceiver());
        synchronized (LocalEventRegistry.class) {
            // An unknown receiver gives null here, and then the counts are left unchanged.
            String broadcastEventName = receiverEvents.remove(localEvent.getBroadcastReceiver());
            if (broadcastEventName != null) {
                receiverCounts.put(broadcastEventName, receiverCounts.get(broadcastEventName) - 1);
            }
        }
    }

    /**
     * Rebuilds a string of the given length from cipherData starting at offset. Each char is XORed
     * with its index times cipherKey and with the mask, and the result is cut to 16 bits.
     */
    private static String decodeChars(char mask, int length, int offset) {
        char[] cArr = new char[length];
        for (int index = 0; index < length; index++) {
            cArr[index] = (char) (cipherData[offset + index] ^ index * cipherKey ^ mask);
        }
        return new String(cArr);
    }

    /**
     * Same routine as decodeChars, but it reads receiverCipherData and receiverCipherKey.
     */
    private static String decodeReceiverChars(char mask, int length, int offset) {
        char[] cArr = new char[length];
        for (int index = 0; index < length; index++) {
            cArr[index] = (char) (receiverCipherData[offset + index] ^ index * receiverCipherKey ^ mask);
        }
        return new String(cArr);
    }

}
