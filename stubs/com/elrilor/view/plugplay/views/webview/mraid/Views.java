// Stand-in for the OpenX ad SDK's Views (an ad service, not rebuilt): view helpers.
package com.elrilor.view.plugplay.views.webview.mraid;

import android.view.View;
import android.view.ViewGroup;

public final class Views {
    private Views() {
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
