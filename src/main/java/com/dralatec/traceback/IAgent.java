package com.dralatec.traceback;

import android.os.Handler;

import com.dralatec.traceback.webview.AdEventHandler;

public interface IAgent {

    AdEventHandler getAdEventSender();

    Handler getConnectorHandler();

    void shutdown();
}
