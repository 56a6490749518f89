// Stand-in for the Prebid Mobile SDK's PrebidException (an ad service, not rebuilt).
package org.prebid.mobile.core;

public class PrebidException extends Exception {
}
