// Stand-in for the myTarget SDK's MyTargetView (an ad service, not rebuilt): the banner; ad size 2 is 728x90 dp, else
// 320x50 dp.
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public final class MyTargetView extends FrameLayout {
    private int mSlotId;
    private int mAdSize;
    private MyTargetViewListener mListener;

    public MyTargetView(Context context) {
        super(context);
    }

    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * isRefreshAd is ignored, so the banner never refreshes itself, unlike myTarget, where it
     * turns on automatic refresh.
     */
    public void init(int slotId, int adSize, boolean isRefreshAd) {
        mSlotId = slotId;
        mAdSize = adSize;
    }

    public void setListener(MyTargetViewListener listener) {
        mListener = listener;
    }

    public void load() {
        AdStandIn.load(mSlotId != 0 ? String.valueOf(mSlotId) : null, () -> {
            AdStandIn.fillBanner(this, "myTarget", () -> {
                if (mListener != null) {
                    mListener.onClick(this);
                }
            });
            if (mListener != null) {
                mListener.onLoad(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onNoAd("No ad", this);
            }
        });
    }

    /**
     * start, pause and resume are empty here, while in myTarget they drive the view's ad refresh.
     */
    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) ((mAdSize == 2 ? 728 : 320) * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) ((mAdSize == 2 ? 90 : 50) * density), MeasureSpec.EXACTLY));
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }
}
