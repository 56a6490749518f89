// Stand-in for the OpenX ad SDK's load manager of an AdViewManager (an ad service, not rebuilt): holds its configuration.
package com.elrilor.view.plugplay.loading;

import com.elrilor.view.plugplay.models.AdConfiguration;

public class AdLoadManager {
    public AdConfiguration adConfiguration = new AdConfiguration();
}
