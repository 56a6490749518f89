// Stand-in for the OpenX ad SDK's VideoCreativeView (an ad service, not rebuilt): the view of a video creative.
package com.elrilor.view.plugplay.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.elrilor.view.plugplay.models.AbstractCreative;

public class VideoCreativeView extends FrameLayout {
    private final AbstractCreative creative;

    public VideoCreativeView(Context context, AbstractCreative creative) {
        super(context);
        this.creative = creative;
    }
}
