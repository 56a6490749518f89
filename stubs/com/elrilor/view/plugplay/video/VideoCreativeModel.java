// Stand-in for the OpenX ad SDK's VideoCreativeModel (an ad service, not rebuilt): a VAST ad taken as given, no tracking.
package com.elrilor.view.plugplay.video;

import com.elrilor.view.plugplay.models.CreativeModel;

public class VideoCreativeModel extends CreativeModel {
    public String vastClickthroughUrl;

    public void trackVideoEvent(VideoAdEvent.Event event) {
    }
}
