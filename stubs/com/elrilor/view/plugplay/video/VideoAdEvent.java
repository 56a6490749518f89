// Stand-in for the OpenX ad SDK's VideoAdEvent (an ad service, not rebuilt): the video events that are tracked.
package com.elrilor.view.plugplay.video;

public class VideoAdEvent {
    public enum Event {
        AD_CLOSE
    }
}
