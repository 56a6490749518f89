package com.dralatec.traceback.integrations.mopub;

/**
 * An integration that attempts to track native MoPub ads.
 */

final class MoPubNativeIntegration extends AbstractNativeAdTracker {

    /**
     * Builds a new integration to handle MoPub native ads. Track any that are being
     * shown by replacing the map of view-to-native-ad that MoPub uses to track these ads.
     * The connector to notify when events are acknowledged.
     */

    MoPubNativeIntegration(final MoPubConnector connector) {
        super(connector);

        // Swap in our tracking map, but do it on the main thread.

        runOnMainThread(new NativeAdMapInstaller(this));
    }

    /**
     * There's no other listeners we don't get through the mapping we did in the constructor.
     */

    @Override
    public final void setupListeners() {}

    @Override
    public final void destroy() {}

    public final void register() { }
}
