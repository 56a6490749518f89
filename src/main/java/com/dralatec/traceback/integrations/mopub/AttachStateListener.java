/*
 * Ties one frame listener to a view's window attachment: attaching registers it with the
 * integration and detaching removes it, so a listener that FrameTrackingMap registers reports
 * frames only while its view is attached.
 */
package com.dralatec.traceback.integrations.mopub;

import android.view.View;

import com.dralatec.traceback.FrameListener;

final class AttachStateListener implements View.OnAttachStateChangeListener {

    private FrameTrackingMap outer;
    private FrameListener listener;

    AttachStateListener(FrameTrackingMap outer, FrameListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        outer.integration.setupFrameListener(listener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        outer.integration.removeFrameListener(listener);
    }
}
