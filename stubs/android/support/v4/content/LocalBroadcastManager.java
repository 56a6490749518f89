// Stand-in for the Android support library's LocalBroadcastManager (an AAR, which Maven puts on no class path):
// receivers of in-app broadcasts, kept per process.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;

    private final Map<BroadcastReceiver, IntentFilter> mReceivers = new HashMap<>();
    private Context mContext;

    public static LocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastManager();
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.put(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        boolean delivered = false;
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : new ArrayList<>(mReceivers.entrySet())) {
            // Only the action is matched and onReceive runs at once, unlike the support library,
            // which matches the whole filter and posts delivery to the main thread.
            if (entry.getValue().hasAction(intent.getAction())) {
                entry.getKey().onReceive(mContext, intent);
                delivered = true;
            }
        }
        return delivered;
    }
}
