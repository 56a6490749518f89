// Stand-in for the Tapjoy SDK's TJPlacement (an ad service, not rebuilt): a placement whose content is a rewarded
// video shown full-screen.
package com.tapjoy;

import android.content.Context;

import standin.AdStandIn;

public class TJPlacement {
    private final Context mContext;
    private final String mName;
    private final TJPlacementListener mListener;
    private TJPlacementVideoListener mVideoListener;
    private boolean mContentReady = false;

    TJPlacement(Context context, String name, TJPlacementListener listener) {
        mContext = context;
        mName = name;
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        mVideoListener = listener;
    }

    public void requestContent() {
        AdStandIn.load(mName, () -> {
            mContentReady = true;
            mListener.onRequestSuccess(this);
            mListener.onContentReady(this);
        }, () -> mListener.onRequestFailure(this, new TJError("No content available")));
    }

    /**
     * Content always ends as a completed video, and onVideoError is never called, while Tapjoy
     * reports it when playback fails.
     */
    public void showContent() {
        mContentReady = false;
        AdStandIn.showFullScreen(mContext, "Tapjoy", () -> {
            mListener.onContentShow(this);
            mVideoListener.onVideoStart(this);
        }, () -> { }, () -> {
            mVideoListener.onVideoComplete(this);
            mListener.onContentDismiss(this);
        });
    }

    public boolean isContentReady() {
        return mContentReady;
    }
}
