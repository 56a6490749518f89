// Stand-in for the Smaato SDK's BaseView (an ad service, not rebuilt): the view that Smaato's banners extend.
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {
    public BaseView(Context context) {
        super(context);
    }
}
