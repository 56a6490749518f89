/*
 * Returns whether the given MraidBridge reports a click, through the public static method ˎ.
 */
package com.mopub.mraid;

public final class TBMraidBridge {

    public static boolean ˎ(MraidBridge bridge) {
        return bridge.isClicked();
    }
}
