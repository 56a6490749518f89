package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.webkit.WebView;

import com.mopub.common.AdReport;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastVideoConfig;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.reflect.Field;

import org.json.JSONObject;

final class MoPubIntegration extends AbstractMopubHandler {

    MoPubIntegration(DralatecConnector agent) {
        super(agent);
    }

    @Override
    public final void setupListeners() {
        setupActivityListener(createBaseEvent(MoPubActivity.class.getName(), decodeString(17, (byte) 16, "").intern()));
        setupActivityListener(createFlaggedEvent(MraidActivity.class.getName(), decodeString(17, (byte) 16, "").intern()));
        setupActivityListener(createBaseEvent(MraidVideoPlayerActivity.class.getName(), decodeString(17, (byte) 16, "").intern()));
    }

    public final void register() {
        final String suffix = (decodeString(1, (byte) 64, "").intern()) + decodeString(17, (byte) 16, "").intern();
        final MoPubIntegration self = this;

        registerForEvent(EVENT_INTG_AD_DISPLAYED + suffix, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... extras) {
                self.startAdTracking(data, (Activity) getParam(1, extras));
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + suffix, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... extras) {
                self.loadClickUrl(data, (WebView) getParam(0, extras));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + suffix, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... extras) {
                self.handleClick(data, (WebView) getParam(0, extras), (WebViewClientWrapper) getParam(1, extras));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + suffix, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... extras) {
                self.onAdClosed(data, (Activity) getParam(1, extras));
            }
        });

        registerForEvent(EVENT_CUSTOM + suffix, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... extras) {
                self.recordAdData(data);
            }
        });
    }

    @Override
    public final void destroy() {
        removeActivityListener(createBaseEvent(MoPubActivity.class.getName(), decodeString(17, (byte) 16, "").intern()));
        removeActivityListener(createFlaggedEvent(MraidActivity.class.getName(), decodeString(17, (byte) 16, "").intern()));
        removeActivityListener(createBaseEvent(MraidVideoPlayerActivity.class.getName(), decodeString(17, (byte) 16, "").intern()));
    }

    @Override
    final Advertising.AdType getAdType() {
        return Advertising.AdType.INTERSTITIAL;
    }

    @Override
    final void onActivityReady(Activity activity, Runnable onFinished) {
        if (activity instanceof MoPubActivity) {
            MoPubActivity mopubActivity = (MoPubActivity) activity;

            try {
                Field field = getAgent().getFirstFieldWithPrefix(mopubActivity.getClass().getSuperclass(), AdReport.class.getName());
                field.setAccessible(true);
                AdReport adReport = (AdReport) field.get(mopubActivity);

                Field responseField = getAgent().getFirstFieldOfType(adReport, AdResponse.class);
                responseField.setAccessible(true);
                final AdResponse adResponse = (AdResponse) responseField.get(adReport);

                requestCreativeData(adResponse, new AdResultListener(this, adResponse, onFinished));
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decodeString(32, (byte) 95, "").intern(), decodeString(43, (byte) 44, "").intern() + e.getLocalizedMessage(), decodeString(5, (byte) 110, "").intern(), e);
                onFinished.run();
            }
        } else if (activity instanceof MraidActivity) {
            handleMraidActivity((MraidActivity) activity, onFinished);
        } else if (activity instanceof MraidVideoPlayerActivity) {
            VastVideoConfig config = getVideoConfig(activity);
            if (config == null || !config.isRewardedVideo()) {
                handleVideoActivity((MraidVideoPlayerActivity) activity, config, onFinished);
                registerClickReceiver(activity);
            }
        } else {
            onFinished.run();
        }
    }

    @Override
    final boolean isAdClosed(Activity activity) {
        if (activity instanceof MraidVideoPlayerActivity) {
            VastVideoConfig config = getVideoConfig(activity);
            return config != null && config.isRewardedVideo();
        } else {
            return false;
        }
    }

    private static char[] keyChars = {};
    private static char keyChar = '\u0006';

    // Decodes an obfuscated string pair by pair using a square character table of side keyChar.
    private static String decodeString(int len, byte salt, String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] key = keyChars;
        char keySize = keyChar;
        char[] output = new char[len];
        if (len % 2 != 0) {
            len--;
            output[len] = (char) (chars[len] - salt);
        }
        if (len > 1) {
            for (int i = 0; i < len; i += 2) {
                char a = chars[i];
                char b = chars[i + 1];
                if (a == b) {
                    output[i] = (char) (a - salt);
                    output[i + 1] = (char) (b - salt);
                    continue;
                }
                int rowA = IndexMath.divide(a, keySize);
                int colA = IndexMath.remainder(a, keySize);
                int rowB = IndexMath.divide(b, keySize);
                int colB = IndexMath.remainder(b, keySize);
                if (colA == colB) {
                    int prevRowA = IndexMath.previousIndex(rowA, keySize);
                    int prevRowB = IndexMath.previousIndex(rowB, keySize);
                    int newA = IndexMath.multiplyAdd(prevRowA, colA, keySize);
                    int newB = IndexMath.multiplyAdd(prevRowB, colB, keySize);
                    output[i] = key[newA];
                    output[i + 1] = key[newB];
                } else if (rowA != rowB) {
                    int newA = IndexMath.multiplyAdd(rowA, colB, keySize);
                    int newB = IndexMath.multiplyAdd(rowB, colA, keySize);
                    output[i] = key[newA];
                    output[i + 1] = key[newB];
                } else {
                    int prevColA = IndexMath.previousIndex(colA, keySize);
                    int prevColB = IndexMath.previousIndex(colB, keySize);
                    int newA = IndexMath.multiplyAdd(rowA, prevColA, keySize);
                    int newB = IndexMath.multiplyAdd(rowB, prevColB, keySize);
                    output[i] = key[newA];
                    output[i + 1] = key[newB];
                }
            }
        }
        return new String(output);
    }
}
