/*
 * RelativeLayout that clears the will-not-draw flag so its onDraw is called.
 */
package com.xi.adoptlib.layouts;

import android.content.Context;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    String tag;

    public CustomRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }
}
