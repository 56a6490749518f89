/*
 * Looks up the ad behind a view group through the owner, then has wrapRendererMap swap its
 * renderer's view map for a FrameTrackingMap and posts a NativeAdPostRunnable to the main thread.
 */
package com.dralatec.traceback.integrations.mopub;

import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.SafeRunnable;

final class AdDispatchRunnable extends SafeRunnable {

    private ViewGroup group;
    private MoPubNativeIntegration2 owner;

    AdDispatchRunnable(MoPubNativeIntegration2 integration, ViewGroup group) {
        this.owner = integration;
        this.group = group;
    }

    @Override
    public void safeRun() {
        final BaseNativeAd baseAd = owner.findNativeAd(group);
        // Null when the group's click listener does not belong to an ad.
        if (baseAd != null) {
            final NativeAd ad = owner.findNativeAd(baseAd);
            MoPubNativeIntegration2.wrapRendererMap(owner, ad);
            owner.postOnMainThread(new NativeAdPostRunnable(owner, baseAd));
        }
    }
}
