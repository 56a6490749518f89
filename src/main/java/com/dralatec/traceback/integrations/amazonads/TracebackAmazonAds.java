/*
 * Public, final entry point for the package-private AmazonAdsConnector; it adds version constants
 * and otherwise inherits all of its behavior.
 */
package com.dralatec.traceback.integrations.amazonads;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackAmazonAds
        extends AmazonAdsConnector {
    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "5.8.1.1";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.9.0";
    public static final String CONNECTOR_VERSION = "4.0.0";

    /**
     * Only forwards the context and agent to the superclass.
     */
    public TracebackAmazonAds(Context context, IAgent agent) {
        super(context, agent);
    }
}
