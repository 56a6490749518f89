// Stand-in for the OpenX ad SDK's SDKInitListener (an ad service, not rebuilt): told when the SDK is initialised.
package com.elrilor.view.plugplay.sdk.deviceData.listeners;

public interface SDKInitListener {
    void onSDKInit();
}
