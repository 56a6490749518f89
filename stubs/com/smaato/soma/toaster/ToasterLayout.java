// Stand-in for the Smaato SDK's ToasterLayout (an ad service, not rebuilt): the view of a toaster banner.
package com.smaato.soma.toaster;

import android.content.Context;

import com.smaato.soma.BaseView;

public class ToasterLayout extends BaseView {
    public ToasterLayout(Context context) {
        super(context);
    }
}
