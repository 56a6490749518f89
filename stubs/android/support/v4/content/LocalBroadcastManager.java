// Stand-in for the Android support library's LocalBroadcastManager (an AAR, which Maven puts on no class path):
// receivers of in-app broadcasts, kept per process.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;

    private final Map<BroadcastReceiver, IntentFilter> mReceivers = new HashMap<>();

    public static LocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastManager();
        }
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.put(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mReceivers.remove(receiver);
    }
}
