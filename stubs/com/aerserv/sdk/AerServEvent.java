// Stand-in for the AerServ SDK's AerServEvent (an ad service, not rebuilt).
package com.aerserv.sdk;

public enum AerServEvent {
    PRELOAD_READY,
    VC_REWARDED,
    AD_LOADED,
    AD_IMPRESSION,
    AD_CLICKED,
    AD_FAILED,
    AD_DISMISSED,
    VIDEO_START,
    VIDEO_COMPLETED
}
