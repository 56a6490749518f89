// Stand-in for the AerServ SDK's ExecutePlacementListener (an ad service, not rebuilt).
package com.aerserv.sdk.controller.listener;

public interface ExecutePlacementListener {
}
