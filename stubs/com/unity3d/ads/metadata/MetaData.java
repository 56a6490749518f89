// Stand-in for the Unity Ads SDK's MetaData (an ad service, not rebuilt): settings such as consent, accepted.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
