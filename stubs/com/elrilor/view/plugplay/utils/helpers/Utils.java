// Stand-in for the OpenX ad SDK's Utils (an ad service, not rebuilt): string and visibility helpers.
package com.elrilor.view.plugplay.utils.helpers;

import android.view.View;

public final class Utils {
    private Utils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean hasScreenVisibilityChanged(int oldVisibility, int newVisibility) {
        return (oldVisibility == View.VISIBLE) != (newVisibility == View.VISIBLE);
    }
}
