/*
 * Decides, view by view, whether a view search keeps the view.
 */
package com.dralatec.traceback;

import android.view.View;

public interface ViewFilter {

    boolean shouldKeep(View view);
}
