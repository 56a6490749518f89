// Stand-in for the OpenX ad SDK's CloseableLayout (an ad service, not rebuilt): the root of a full-screen ad's window.
package com.elrilor.view.plugplay.utils.helpers;

import android.content.Context;
import android.widget.FrameLayout;

public class CloseableLayout extends FrameLayout {
    public CloseableLayout(Context context) {
        super(context);
    }
}
