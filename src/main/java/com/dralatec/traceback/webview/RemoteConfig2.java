package com.dralatec.traceback.webview;

/**
 * The app-info provider of the remote config: the three config sections read it, and the config asks it to
 * load before it tells its listener.
 */
public final class RemoteConfig2 {

    public RemoteConfig2() {
    }

    public void loadConfig(StatsLogger statsLogger, Runnable done) {
        done.run();
    }
}
