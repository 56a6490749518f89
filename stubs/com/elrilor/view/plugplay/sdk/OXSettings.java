// Stand-in for the OpenX ad SDK's OXSettings (an ad service, not rebuilt): initialisation and SDK-wide settings.
package com.elrilor.view.plugplay.sdk;

import android.content.Context;

import com.elrilor.view.plugplay.sdk.deviceData.listeners.SDKInitListener;

import standin.AdStandIn;

public class OXSettings {
    public static final String SDK_VERSION = "4.7.0";
    public static volatile boolean isSDKInit;
    public static LogLevel logLevel = LogLevel.ERROR;

    public enum LogLevel {
        ERROR
    }

    public static void initSDK(Context context, final SDKInitListener listener) {
        isSDKInit = true;
        AdStandIn.post(listener::onSDKInit);
    }
}
