// Stand-in for the AerServ SDK's ProviderListener (an ad service, not rebuilt).
package com.aerserv.sdk.controller.listener;

public interface ProviderListener {
}
