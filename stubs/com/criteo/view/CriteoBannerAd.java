// Stand-in for the Criteo SDK's CriteoBannerAd (an ad service, not rebuilt): a banner view that nothing loads.
package com.criteo.view;

import android.content.Context;
import android.widget.FrameLayout;

public class CriteoBannerAd extends FrameLayout {
    public CriteoBannerAd(Context context) {
        super(context);
    }
}
