// Stand-in for the Prebid Mobile SDK's AdUnit (an ad service, not rebuilt): an ad unit handed to Prebid.init.
package org.prebid.mobile.core;

public abstract class AdUnit {
}
