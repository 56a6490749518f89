/*
 * Constant callback method-name strings, one per callback kind; anything that looks a method up by
 * these strings must use the same spelling.
 */
package com.xi.adoptlib.consts;

public final class UnityCallbackMethods {
    public static final String Initialized = "AdInitCallback";
    public static final String DeviceIdReceived = "DevIDReceivedCallback";
    public static final String AdEventReceived = "AdListener";
    public static final String AdCreated = "AdCreatedCallback";
    public static final String LogStateChanged = "ShowXiLog";
    public static final String TimeOut = "FSTimeOutPassed";
    public static final String RewardVideoCompleted = "RVideoViewCompleted";
}
