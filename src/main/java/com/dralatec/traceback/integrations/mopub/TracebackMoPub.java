/*
 * Public entry class of this connector; it only passes context and agent on.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackMoPub extends MoPubConnector {

    public TracebackMoPub(Context context, IAgent agent) {
        super(context, agent);
    }
}
