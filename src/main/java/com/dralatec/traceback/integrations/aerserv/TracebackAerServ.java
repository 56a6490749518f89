/*
 * Public AerServ connector entry point; it passes an Android Context and IAgent to
 * AgentIntegration and exposes the connector version, minimum agent version and supported SDK
 * range.
 */
package com.dralatec.traceback.integrations.aerserv;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackAerServ extends AgentIntegration {

    public static final String CONNECTOR_VERSION = "3.0.0";
    public static final String MIN_AGENT_VERSION = "4.0.0";

    /**
     * Lower and upper bounds of the supported AerServ SDK versions, held as plain strings.
     */
    public static final String SDK_MIN_SUPPORTED_VERSION = "2.43.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "3.1.7";

    public TracebackAerServ(Context ctx, IAgent agent) {
        super(ctx, agent);
    }
}
