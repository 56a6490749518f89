// Stand-in for the AerServ SDK's AerServEventListener (an ad service, not rebuilt).
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event, List<Object> args);
}
