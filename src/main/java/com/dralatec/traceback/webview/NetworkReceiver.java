/*
 * Watches for network connectivity broadcasts and tells a set of Dispatchable listeners when a
 * connected network is present. The constructor registers the receiver through the application
 * context, and unregister removes it from that same context. Each matching broadcast updates the
 * registered flag from the broadcast's boolean extra and the active network. Only when a network
 * is connected is dispatch called on each listener. Listener changes and dispatch both go through
 * a synchronized copy of the set, so listeners may be added or removed while others are being
 * notified.
 */
package com.dralatec.traceback.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Listens for connectivity changes and keeps track of the listeners to notify.
 */
public final class NetworkReceiver extends BroadcastReceiver {
    /**
     * tickA and tickB are shared static counters that almost every method rewrites. Each update is
     * the other counter plus a constant, mod 128, so both always stay within 0..127.
     */
    private static int tickA = 0;
    private static int tickB = 1;
    private static char[] keyChars = {};
    /**
     * key and keyChars feed decodeString, and every logged text, action, extra name and service
     * name in this class is built from them.
     */
    private static long key = -1759507908553608533L;
    /**
     * Decoded once when the class loads and interned, then used as the tag for every log call
     * here.
     */
    private static String tag = decodeString('\uf832', 27, 187).intern();

    static {
        // With tickB starting at 1, this gives 1 + 39 = 40, so tickA starts at 40.
        int i = tickB + 39;
        tickA = i % 128;
    }

    /**
     * Guarded by this object's monitor: addListener, removeListener and copyListeners are all
     * synchronized.
     */
    private Set<Dispatchable> listeners;
    /**
     * Holds the last connectivity state seen, and stays false until a broadcast reports a
     * connected network.
     */
    private boolean registered = false;
    private Context context;

    /**
     * Constructor.
     * @param applicationContext A context used to obtain the application context.
     */
    public NetworkReceiver(Context applicationContext) {
        // The application context is kept so that registerReceiver and the later
        // unregisterReceiver use the same context.
        this.context = applicationContext.getApplicationContext();
        LogUtils.LogDebug(tag, decodeString('\u73e5', 30, 0).intern());

        IntentFilter firstIntentFilter = new IntentFilter();
        // The broadcast action is added here, and onReceive compares against the same decoded
        // action again.
        firstIntentFilter.addAction(decodeString('\ucaba', 36, 30).intern());
        context.registerReceiver(this, firstIntentFilter);

        listeners = new HashSet<>();
    }

    /**
     * Call this method to stop listening for events.
     */
    public final void unregister() {
        // Only the system registration is removed. The listener set and the registered flag keep
        // their last values.
        tickB = (tickA + 55) % 128;
        if (((tickA + 55) % 2 == 0)) {
            context.unregisterReceiver(this);
            Object obj = null;
            obj.hashCode();
        } else {
            context.unregisterReceiver(this);
        }
        tickA = (tickB + 87) % 128;
        if (((tickB + 87) % 2 != 0)) {
        }
    }

    /**
     * Add a listener to broadcast to when network state changes.
     * @param dispatchable listener to be added.
     */
    public final synchronized void addListener(Dispatchable dispatchable) {
        tickB = (tickA + 63) % 128;
        if ((tickA + 63) % 2 == 0) {
            listeners.add(dispatchable);
            Object obj = null;
            obj.hashCode();
        } else {
            // The set is a HashSet, so adding an equal listener twice keeps one entry and it is
            // dispatched once.
            listeners.add(dispatchable);
        }
        tickA = (tickB + 25) % 128;
        if ((tickB + 25) % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Remove a listener that's broadcasted to when network state changes.
     * @param dispatchable listener to be removed.
     */
    public final synchronized void removeListener(Dispatchable dispatchable) {
        tickA = (tickB + 59) % 128;
        if ((tickB + 59) % 2 != 0) {
            listeners.remove(dispatchable);
            Object obj = null;
            obj.hashCode();
        } else {
            // Removing a listener that is not in the set changes nothing.
            listeners.remove(dispatchable);
        }
        tickA = (tickB + 87) % 128;
        if ((tickB + 87) % 2 != 0) {
        }
    }

    /**
     * Copy the set of listeners.
     *
     * @return Returns the copy made.
     */
    private synchronized Set<Dispatchable> copyListeners() {
        // The copy is made under the lock, so callers can iterate it while other threads change
        // the listener set.
        Set<Dispatchable> result = new HashSet<>(listeners);
        tickA = (tickB + 71) % 128;
        if ((tickB + 71) % 2 != 0) {
            int len = (21 / 0);
        }
        return result;
    }

    /**
     * Notifies all registered listeners.
     */
    private void notifyListeners() {
        // This method is not synchronized, so dispatch runs outside the lock and a listener may
        // call addListener or removeListener from within it.
        Set<Dispatchable> listenersCopy = copyListeners();

        for (Dispatchable curListener : listenersCopy) {
            tickB = (tickA + 57) % 128;
            if ((tickA + 57) % 2 == 0) {
                curListener.dispatch();
                Object obj = null;
                obj.hashCode();
            } else {
                curListener.dispatch();
            }
        }
        tickA = (tickB + 121) % 128;
        if ((tickB + 121) % 2 != 0) {
        }
    }

    /**
     * Walks a copy of the listeners without notifying them.
     */
    private void drainListeners() {
        Set<Dispatchable> listenersCopy = copyListeners();
        tickB = (tickA + 53) % 128;
        if (((tickA + 53) % 2 == 0)) {
        }
        // Each listener is only stepped over with next, and none is dispatched.
        Iterator<Dispatchable> it = listenersCopy.iterator();

        while (it.hasNext()) {
            tickA = (tickB + 81) % 128;
            if ((tickB + 81) % 2 != 0) {
            }
            it.next();
            tickB = (tickA + 37) % 128;
            if ((tickA + 37) % 2 == 0) {
            } else {
            }
        }
    }

    /**
     * Called when intent is received.
     *
     * @param context Context
     * @param intent Intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Broadcasts with any other action return early. A null action throws here and is
            // caught below.
            if (!intent.getAction().equals(decodeString('\ucaba', 36, 30).intern())) {
                return;
            }

            LogUtils.LogDebug(tag, decodeString('\0', 27, 66).intern());
            // If the extra is missing it defaults to false, and the state is then read from
            // ConnectivityManager instead.
            boolean noConnectivity = intent.getBooleanExtra(decodeString('\u26ab', 14, 93).intern(), false);

            // When the extra is true, the listeners are walked without dispatch and the flag is
            // cleared.
            if (noConnectivity) {
                tickB = (tickA + 43) % 128;
                Iterator<Dispatchable> curListener;
                if ((tickA + 43) % 2 == 0) {
                    LogUtils.LogDebug(tag, decodeString('\0', 25, 87).intern());
                    curListener = copyListeners().iterator();
                } else {
                    LogUtils.LogDebug(tag, decodeString('\0', 31, 107).intern());
                    curListener = copyListeners().iterator();
                }

                tickB = (tickA + 95) % 128;
                if ((tickA + 95) % 2 == 0) {
                }
                while (curListener.hasNext()) {
                    tickA = (tickB + 97) % 128;
                    if ((tickB + 97) % 2 == 0) {
                    }
                    curListener.next();
                }

                setRegistered(false);
            } else {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(
                        decodeString('\u072c', 12, 175).intern())).getActiveNetworkInfo();
                // A null active network counts as disconnected, just like a network that is not
                // connected.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    LogUtils.LogDebug(tag, decodeString('\0', 8, 156).intern()
                            + activeNetworkInfo.getTypeName()
                            + decodeString('\u916c', 11, 164).intern());
                    tickB = (tickA + 77) % 128;
                    if ((tickA + 77) % 2 == 0) {
                    }
                    // The flag is set before notifying, so a listener that calls isRegistered
                    // inside dispatch sees true.
                    setRegistered(true);
                    notifyListeners();
                } else {
                    setRegistered(false);
                    drainListeners();
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown from a listener's dispatch, ends that loop and
            // is logged rather than leaving onReceive.
            TraceLogger.logError(tag, decodeString('\u5ea3', 18, 138).intern(), e, false);
        }
    }

    /**
     * Get the state of the network.
     * @return whether we are connected or not.
     */
    public final synchronized boolean isRegistered() {
        tickA = (tickB + 115) % 128;
        boolean result;
        if ((tickB + 115) % 2 != 0) {
            // The flag is read under the same lock that setRegistered writes under, so callers on
            // other threads see the latest value.
            result = registered;
            Object obj = null;
            obj.hashCode();
        } else {
            result = registered;
        }
        tickB = (tickA + 121) % 128;
        if ((tickA + 121) % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return result;
    }

    /**
     * Set whether the network is connected or not.
     * @param registered whether we are connected or not.
     */
    private synchronized void setRegistered(boolean registered) {
        tickB = (tickA + 13) % 128;
        if ((tickA + 13) % 2 == 0) {
        }
        this.registered = registered;
        tickA = (tickB + 3) % 128;
        if ((tickB + 3) % 2 != 0) {
        }
    }

    /**
     * Builds count chars. Each char at position pos mixes pos times key, keyChars[keys + pos] and
     * mask, so keys + count must not pass keyChars.length. For example, count 3 with keys 30 reads
     * keyChars[30] through keyChars[32].
     */
    private static String decodeString(char mask, int count, int keys) {
        char[] result = new char[count];
        tickA = (tickB + 25) % 128;
        if ((tickB + 25) % 2 != 0) {
        }
        for (int pos = 0; pos < count; pos += 1) {
            int keyIndex = keys + pos;
            tickA = (tickB + 3) % 128;
            if ((tickB + 3) % 2 != 0) {
            }
            // pos * key and the XOR are done in long arithmetic, and the cast to char keeps only
            // the low 16 bits, so wraparound in the product affects nothing beyond those bits.
            result[pos] = (char) (pos * key ^ keyChars[keyIndex] ^ mask);
        }
        return new String(result);
    }
}
