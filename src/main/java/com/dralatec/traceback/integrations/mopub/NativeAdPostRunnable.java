/*
 * Deferred task that installs the tracker's listener delegate on one native ad, by calling
 * attachListener when the task runs; SafeRunnable invokes safeRun.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.dralatec.traceback.SafeRunnable;

final class NativeAdPostRunnable extends SafeRunnable {
    private BaseNativeAd ad;
    private AbstractNativeAdTracker integration;

    NativeAdPostRunnable(AbstractNativeAdTracker nativeAdMediationTracker, BaseNativeAd ad) {
        integration = nativeAdMediationTracker;
        this.ad = ad;
    }

    @Override
    public final void safeRun() {
        integration.attachListener(ad);
    }
}
