// Stand-in for the OpenX ad SDK's VideoCreativeProtocol (an ad service, not rebuilt): marks video creatives.
package com.elrilor.view.plugplay.video;

public interface VideoCreativeProtocol {
}
