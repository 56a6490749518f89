/*
 * Picks the attribution manager variant: DefaultSdkClasses when Prode.isEnabled() returns true,
 * otherwise SdkClassResolver, both built from the same context and tracker.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

public final class AgentFactory {

    public static AttributionSdkManager create(Context context, EventTracker2 eventTracker2) {
        if (Prode.isEnabled()) {
            return new AttributionSdkManager.DefaultSdkClasses(context, eventTracker2);
        }
        return new AttributionSdkManager.SdkClassResolver(context, eventTracker2);
    }
}
