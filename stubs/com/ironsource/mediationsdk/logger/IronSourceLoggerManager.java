// Stand-in for the ironSource SDK's IronSourceLoggerManager (an ad service, not rebuilt): the SDK's logger.
package com.ironsource.mediationsdk.logger;

public class IronSourceLoggerManager {
    private static final IronSourceLoggerManager sLogger = new IronSourceLoggerManager();

    private IronSourceLoggerManager() {
    }

    public static IronSourceLoggerManager getLogger(int debugLevel) {
        return sLogger;
    }
}
