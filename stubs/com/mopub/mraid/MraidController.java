// Stand-in for the MoPub SDK's MraidController (an ad service, not rebuilt): runs an MRAID ad.
package com.mopub.mraid;

public class MraidController {
}
