/*
 * On each frame change, looks up the ad behind a weakly held view group and passes it to the
 * integration's attachListener; once the group has been collected, the listener removes itself
 * from the integration.
 */
package com.dralatec.traceback.integrations.mopub;

import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.dralatec.traceback.FrameListener;

import java.lang.ref.WeakReference;

final class FrameChangeListener implements FrameListener {

    private FrameTrackingMap outer;
    private WeakReference reference;

    FrameChangeListener(FrameTrackingMap outer, WeakReference reference) {
        this.outer = outer;
        this.reference = reference;
    }

    @Override
    public void onFrameChanged() {
        // The weak reference lets the view be garbage collected while this listener stays
        // registered.
        ViewGroup frame = (ViewGroup) this.reference.get();
        if (frame != null) {
            BaseNativeAd baseAd = outer.integration.findNativeAd(frame);
            if (baseAd != null) {
                outer.integration.attachListener(baseAd);
            }
        }
        // The frame is gone - remove the listener.
        else {
            outer.integration.removeFrameListener(this);
        }
    }
}
