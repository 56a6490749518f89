// Stand-in for the AerServ SDK's AerServAd (an ad service, not rebuilt): the type of AerServ's ads.
package com.aerserv.sdk;

public interface AerServAd {
}
