// Stand-in for the AerServ SDK's AdManager (an ad service, not rebuilt): holds a full-screen ad's placement and its
// listener.
package com.aerserv.sdk.controller;

import com.aerserv.sdk.controller.listener.ExecutePlacementListener;
import com.aerserv.sdk.model.Placement;

public class AdManager {
    private Placement mPlacement;
    private ExecutePlacementListener mExecutePlacementListener;
}
