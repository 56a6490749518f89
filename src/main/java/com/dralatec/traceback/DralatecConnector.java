package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.webview.BaseConnector;

/**
 * Base class of the ad-network integrations. Each integration's Traceback&lt;Key&gt; class extends it and is
 * created by the connector manager with its (Context, IAgent) constructor.
 */
public abstract class DralatecConnector extends BaseConnector {

    protected DralatecConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void shutdown() {
    }
}
