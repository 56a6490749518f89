// Stand-in for the MoPub SDK's MediaLayout (an ad service, not rebuilt): the frame a native video plays in.
package com.mopub.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaLayout extends FrameLayout {
    public MediaLayout(Context context) {
        super(context);
    }
}
