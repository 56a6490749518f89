// Stand-in for the OpenX ad SDK's HTMLCreative (an ad service, not rebuilt): a placeholder page in a WebView.
package com.elrilor.view.plugplay.models;

import android.view.View;

public class HTMLCreative extends AbstractCreative {
    public HTMLCreative(View view, CreativeModel model) {
        super(view, model);
    }

    public boolean isEndCard() {
        return false;
    }
}
