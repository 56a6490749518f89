// Stand-in for the MoPub SDK's SdkInitializationListener (an ad service, not rebuilt).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
