package com.dralatec.traceback.webview;

/**
 * Keeps the user's last touch (pointer indexes and times) for the event reports; -1 everywhere until one is
 * recorded.
 */
final class TouchOverlayManager {

    private static final TouchOverlayManager instance = new TouchOverlayManager();
    private volatile ViewFinder lastTouch = new ViewFinder(-1, -1, -1L, -1L);

    static TouchOverlayManager getInstance() {
        return instance;
    }

    ViewFinder getLastTouch() {
        return lastTouch;
    }
}
