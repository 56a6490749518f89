// Stand-in for the InMobi SDK's AdContainer (an ad service, not rebuilt): the container that renders an ad.
package com.inmobi.ads;

public interface AdContainer {
}
