// Stand-in for the OpenX ad SDK's OXMManagersResolver (an ad service, not rebuilt): its helper managers need no setup.
package com.elrilor.view.plugplay.sdk;

import android.content.Context;

public class OXMManagersResolver {
    private static final OXMManagersResolver sInstance = new OXMManagersResolver();

    public static OXMManagersResolver getInstance() {
        return sInstance;
    }

    public void prepare(Context context) {
    }
}
