package com.dralatec.traceback.integrations.mopub;

import android.view.ViewGroup;

import com.dralatec.traceback.FrameListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wraps a renderer's map of views, attaching frame and attach-state listeners to each view
 * put into it.
 */
final class FrameTrackingMap extends WeakHashMap {

    final MoPubNativeIntegration2 integration;

    FrameTrackingMap(MoPubNativeIntegration2 integration, Map map) {
        this.integration = integration;
        putAll(map);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object put(Object key, Object value) {
        ViewGroup frame = (ViewGroup) key;
        final WeakReference reference = new WeakReference<>(frame);

        FrameListener listener = new FrameChangeListener(this, reference);
        integration.setupFrameListener(listener);

        // Add and remove the frame listener as the view is attached to and detached from the window.
        frame.addOnAttachStateChangeListener(new AttachStateListener(this, listener));
        return super.put(frame, value);
    }

}
