/*
 * Called when FrameNotifier reports a frame change to its listeners.
 */
package com.dralatec.traceback;

public interface FrameListener {

    void onFrameChanged();
}
