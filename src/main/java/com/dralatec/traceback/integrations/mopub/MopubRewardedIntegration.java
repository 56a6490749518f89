package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.RewardedMraidActivity;
import com.mopub.mobileads.VastVideoConfig;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.WebViewClientWrapper;

import org.json.JSONObject;

/**
 * Class that handles the tracking of impressions on Mopub rewarded ads.
 */
final class MopubRewardedIntegration extends AbstractMopubHandler {

    private BroadcastReceiver videoReceiver;
    private BroadcastReceiver rewardedReceiver;

    /**
     * Class constructor.
     * @param traceback Connector passed to the parent handler.
     */
    MopubRewardedIntegration(DralatecConnector traceback) {
        super(traceback);
    }

    @Override
    public void setupListeners() {
        try {
            setupActivityListener(createFlaggedEvent(RewardedMraidActivity.class.getName(), decode(18, 0, '\u0000').intern()));
        } catch (Throwable ignored) {
        }
        setupActivityListener(createBaseEvent(MraidVideoPlayerActivity.class.getName(), decode(18, 0, '\u0000').intern()));
    }

    public void register() {
        final MopubRewardedIntegration owner = this;
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decode(1, 18, '\u9038').intern()).append(decode(18, 0, '\u0000').intern()).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject body, Object... args) {
                owner.startAdTracking(body, (Activity)getParam(1, args));
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decode(1, 18, '\u9038').intern()).append(decode(18, 0, '\u0000').intern()).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject body, Object... args) {
                owner.handleClick(body, (WebView)getParam(0, args), (WebViewClientWrapper)getParam(1, args));
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decode(1, 18, '\u9038').intern()).append(decode(18, 0, '\u0000').intern()).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject body, Object... args) {
                owner.onAdClosed(body, (Activity)getParam(1, args));
            }
        });
    }

    @Override
    public void destroy() {
        try {
            removeActivityListener(createFlaggedEvent(RewardedMraidActivity.class.getName(), decode(18, 0, '\u0000').intern()));
        } catch (Throwable ignored) {
        }
        removeActivityListener(createBaseEvent(MraidVideoPlayerActivity.class.getName(), decode(18, 0, '\u0000').intern()));
    }

    @Override
    Advertising.AdType getAdType() {
        return Advertising.AdType.REWARDED_VIDEO;
    }

    @Override
    void onActivityReady(Activity activity, Runnable callbackOnReady) {
        if (!registerRewardedListener(activity, callbackOnReady)) {
            if (activity instanceof MraidVideoPlayerActivity) {
                VastVideoConfig videoConfig = getVideoConfig(activity);
                if (videoConfig != null && videoConfig.isRewardedVideo()) {
                    handleVideoActivity((MraidVideoPlayerActivity) activity, videoConfig, callbackOnReady);
                    registerClickReceiver(activity);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(decode(39, 19, '\uc37b').intern());
                    videoReceiver = new RewardedVideoReceiver(this);
                    LocalBroadcastManager.getInstance(activity).registerReceiver(videoReceiver, filter);
                }
            } else {
                callbackOnReady.run();
            }
        }
    }

    private boolean registerRewardedListener(Activity activity, Runnable callbackOnReady) {
        try {
            if (activity instanceof RewardedMraidActivity) {
                handleMraidActivity((RewardedMraidActivity) activity, callbackOnReady);
            } else {
                return false;
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(decode(42, 58, '\u0000').intern());
            rewardedReceiver = new RewardedVideoReceiver(this);
            LocalBroadcastManager.getInstance(activity).registerReceiver(rewardedReceiver, filter);
            return true;
        } catch (NoClassDefFoundError ignored) {
            return false;
        }
    }

    @Override
    boolean isAdClosed(Activity activity) {
        if (activity instanceof MraidVideoPlayerActivity) {
            VastVideoConfig config = getVideoConfig(activity);
            return config == null || !config.isRewardedVideo();
        }
        return false;
    }

    @Override
    void onAdClosed(JSONObject body, Activity activity) {
        super.onAdClosed(body, activity);
        if (videoReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(videoReceiver);
            videoReceiver = null;
        }
        if (rewardedReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(rewardedReceiver);
            rewardedReceiver = null;
        }
    }

    private static long cipherKey = 1429219755877466701L;
    private static char[] cipherTable = {};

    /**
     * Decodes an obfuscated string stored in the cipher table.
     */
    private static String decode(int length, int offset, char key) {
        char[] decodedChars = new char[length];
        for (int index = 0; index < length; index++) {
            decodedChars[index] = (char) (cipherTable[offset + index] ^ index * cipherKey ^ key);
        }
        return new String(decodedChars);
    }
}
