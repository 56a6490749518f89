// Stand-in for the AerServ SDK's AerServConfig (an ad service, not rebuilt): the placement and listener of an ad.
package com.aerserv.sdk;

import android.content.Context;

import java.util.Collections;

public class AerServConfig {
    final Context mContext;
    final String mPlc;
    private AerServEventListener mEventListener;

    public AerServConfig(Context context, String plc) {
        mContext = context;
        mPlc = plc;
    }

    public String getPlc() {
        return mPlc;
    }

    public AerServConfig setDebug(boolean debug) {
        return this;
    }

    public AerServConfig setVerbose(boolean verbose) {
        return this;
    }

    public AerServConfig setRefreshInterval(int seconds) {
        return this;
    }

    public AerServConfig setEventListener(AerServEventListener listener) {
        mEventListener = listener;
        return this;
    }

    public AerServConfig setPreload(boolean preload) {
        return this;
    }

    void fire(AerServEvent event) {
        if (mEventListener != null) {
            // Events carry no arguments here; the SDK passes data such as the virtual currency
            // with VC_REWARDED.
            mEventListener.onAerServEvent(event, Collections.emptyList());
        }
    }
}
