// Stand-in for the Millennial Media SDK's AdPlacement (an ad service, not rebuilt): an ad's placement, creative, play
// list and request state.
package com.millennialmedia.internal;

import com.millennialmedia.CreativeInfo;

public class AdPlacement {
    public String placementId;
    private CreativeInfo mCreativeInfo;
    private PlayList mPlayList;
    private RequestState mRequestState;

    public CreativeInfo getCreativeInfo() {
        return mCreativeInfo;
    }

    public static class RequestState {
        private AdPlacementReporter mAdPlacementReporter;

        public AdPlacementReporter getAdPlacementReporter() {
            return mAdPlacementReporter;
        }
    }
}
