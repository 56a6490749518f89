package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.CallbackSafeRunnable;

/**
 * <p>A basic ad runnable that takes a native ad and passes data on to the appropriate
 * tracking routine.</p>
 */

final class NativeAdLoadedRunnable extends CallbackSafeRunnable {
    private TrackingNativeAdMap owner;
    private NativeAd nativeAd; /**
     * Sets some instance data for later use.
     * @param owner The map that owns this object, and thus knows how to get back to
     * the installer.
     * @param nativeAd  The native ad being called back.
     */

    NativeAdLoadedRunnable(final TrackingNativeAdMap owner, final NativeAd nativeAd) {
        this.owner = owner;
        this.nativeAd = nativeAd;
    }

    /**
     * Posts the base ad of the native ad to the integration on the main thread.
     */

    @Override
    public void safeRun() {
        if (nativeAd != null) {
            final MoPubNativeIntegration integration = owner.installer.integration;
            final BaseNativeAd ad = this.nativeAd.getBaseNativeAd();

            integration.postOnMainThread(new NativeAdPostRunnable(integration, ad));
        }
    }

}
