// Stand-in for the Criteo SDK's Criteo (an ad service, not rebuilt): initialising succeeds and changes nothing.
package com.criteo;

import android.content.Context;

public final class Criteo {
    private Criteo() {
    }

    public static void initialize(Context context) {
    }
}
