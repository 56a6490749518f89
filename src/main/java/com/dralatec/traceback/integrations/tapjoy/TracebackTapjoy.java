/*
 * Public entry class of this connector; it only passes context and agent on.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackTapjoy extends TapjoyConnector {

    public TracebackTapjoy(Context context, IAgent agent) {
        super(context, agent);
    }
}
