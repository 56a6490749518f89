/*
 * Public entry class of this connector; it only passes the context and agent to its base.
 */
package com.dralatec.traceback.integrations.millennial;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackMillennial extends MillennialConnector {

    public TracebackMillennial(Context context, IAgent agent) {
        super(context, agent);
    }
}
