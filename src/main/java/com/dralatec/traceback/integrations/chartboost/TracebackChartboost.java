/*
 * Public entry class of this connector; it only passes the context and agent to its base.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackChartboost extends ChartboostConnector {

    public TracebackChartboost(Context context, IAgent agent) {
        super(context, agent);
    }
}
