package com.dralatec.traceback.integrations.mopub;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.ClickInterface;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubCustomEventVideoNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeClickHandler;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ViewFilter;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class MoPubNativeIntegration2 extends AbstractNativeAdTracker {
    private static Field videoAdField;
    // Branch counters: evenCounter always holds an even value, oddCounter an odd one
    static int evenCounter = 0, oddCounter = 1;
    private static long decodeKey = -9002166459237262103L;
    private static char[] encodedChars = {};
    private boolean keepVisibleOnly;

    MoPubNativeIntegration2(MoPubConnector agent, boolean keepVisibleOnly) {
        super(agent);
        this.keepVisibleOnly = keepVisibleOnly;
    }

    @Override
    public void setupListeners() {
        setupViewListeners(buildConfig(), new ViewFilter() {
            @Override
            public boolean shouldKeep(View view) {
                oddCounter = (evenCounter + 15) % 128;
                if (oddCounter % 2 == 0) {
                }
                boolean switchResult = false;
                switch (view instanceof ViewGroup ? 59 : 61) {
                    case 59:
                        oddCounter = (evenCounter + 61) % 128;
                        if (oddCounter % 2 == 0) {
                            boolean flag = keepVisibleOnly;
                            int trap = 21 / 0;
                        }
                        // Media layouts are skipped when keepVisibleOnly is set
                        if (keepVisibleOnly && view instanceof MediaLayout) {
                            break;
                        }
                        // View Group has an attached listener? (and is not a video component)
                        final View.OnClickListener listener = getAgent().getOnClickListener((ViewGroup) view);
                        switchResult = isNativeClickHandler(listener) ||
                                isVideoAdListener(listener);
                }
                return switchResult;
            }
        });
        oddCounter = (evenCounter + 71) % 128;
        if (oddCounter % 2 == 0) {
        }
    }

    public void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(1, 0, '\u0000').intern() + decodeString(11, 1, '\u0000').intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject extras, Object... objects) {
                ViewGroup root = (ViewGroup) getParam(0, objects);
                postOnMainThread(new AdDispatchRunnable(MoPubNativeIntegration2.this, root));
                oddCounter = (evenCounter + 79) % 128;
                switch (oddCounter % 2 == 0 ? 'z' : 31) {
                    case 31:
                        break;
                    default:
                        ((MoPubNativeIntegration2) null).hashCode();
                        break;
                }
            }
        });
        evenCounter = (oddCounter + 119) % 128;
        if (evenCounter % 2 != 0) {
        }
    }

    @Override
    public void destroy() {
        evenCounter = (oddCounter + 121) % 128;
        switch (evenCounter % 2 != 0 ? 71 : 40) {
            case 71:
                removeViewListeners(buildConfig());
                int trap = 10 / 0;
                break;
            default:
                removeViewListeners(buildConfig());
        }
    }

    // Configuration for the view listeners set up in setupListeners and removed in destroy
    private static JSONObject buildConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put(decodeString(15, 12, '\u0000').intern(), ViewGroup.class.getName());
            config.put(decodeString(14, 27, '\u0000').intern(), decodeString(11, 1, '\u0000').intern());
            config.put(decodeString(10, 41, '\u5591').intern(), true);
            config.put(decodeString(9, 51, '\u30fd').intern(), true);
            config.put(decodeString(11, 60, '\u0000').intern(), TracebackMoPub.class.getName());
            config.put(decodeString(12, 71, '\uaef5').intern(), decodeString(1, 83, '\uffe5').intern());
            evenCounter = (oddCounter + 35) % 128;
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(26, 84, '\u0000').intern(), decodeString(29, 110, '\u945b').intern() + e + decodeString(3, 139, '\u0000').intern() + e.getLocalizedMessage());
        }
        oddCounter = (evenCounter + 61) % 128;
        if (oddCounter % 2 == 0) {
        }
        return config;
    }

    private static boolean isNativeClickHandler(View.OnClickListener listener) {
        if (listener != null) {
            oddCounter = (evenCounter + 121) % 128;
            if (oddCounter % 2 == 0) {
            }
            switch (listener.getClass().getEnclosingClass() != null ? 10 : 43) {
                case 10:
                    oddCounter = (evenCounter + 83) % 128;
                    switch (oddCounter % 2 == 0 ? 43 : 'P') {
                        case 43:
                            boolean equals = listener.getClass().getEnclosingClass().equals(NativeClickHandler.class);
                            int length = ((Object[]) null).length;
                            return equals;
                        default:
                            switch (listener.getClass().getEnclosingClass().equals(NativeClickHandler.class) ? 82 : 21) {
                                case 82:
                                    return true;
                            }
                    }
            }
        }
        return false;
    }

    private static boolean isVideoAdListener(View.OnClickListener listener) {
        if (listener != null) {
            evenCounter = (oddCounter + 89) % 128;
            if (evenCounter % 2 != 0) {
            }
            switch (listener.getClass().getEnclosingClass() == null ? 62 : 4) {
                case 4:
                    if (listener.getClass().getEnclosingClass().equals(MoPubCustomEventVideoNative.MoPubVideoNativeAd.class)) {
                        return true;
                    }
            }
        }
        oddCounter = (evenCounter + 119) % 128;
        if (oddCounter % 2 == 0) {
        }
        return false;
    }

    BaseNativeAd findNativeAd(ViewGroup rootView) {
        try {
            final View.OnClickListener listener = getAgent().getOnClickListener(rootView);
            if (!isNativeClickHandler(listener)) {
                if (!isVideoAdListener(listener)) {
                    return null;
                }
                oddCounter = (evenCounter + 103) % 128;
                switch (videoAdField == null ? '`' : 'Y') {
                    case '`':
                        videoAdField = getAgent().getFirstFieldOfType(listener, MoPubCustomEventVideoNative.MoPubVideoNativeAd.class);
                        if (videoAdField == null) {
                            evenCounter = (oddCounter + 3) % 128;
                            if (evenCounter % 2 != 0) {
                                int length = ((Object[]) null).length;
                            }
                            return null;
                        }
                }
                return (BaseNativeAd) videoAdField.get(listener);
            }
            oddCounter = (evenCounter + 33) % 128;
            if (oddCounter % 2 != 0) {
            }
            if (clickInterfaceField == null) {
                clickInterfaceField = getAgent().getFirstFieldOfType(listener, ClickInterface.class);
                if (clickInterfaceField == null) {
                    oddCounter = (evenCounter + 77) % 128;
                    return null;
                }
                clickInterfaceField.setAccessible(true);
            }
            BaseNativeAd ad = (BaseNativeAd) clickInterfaceField.get(listener);
            evenCounter = (oddCounter + 63) % 128;
            return ad;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(26, 84, '\u0000').intern(), decodeString(33, 142, '\u0000').intern(), decodeString(5, 175, '\u27c6').intern(), e);
        }
        return null;
    }

    private static Field clickInterfaceField;

    static void wrapRendererMap(MoPubNativeIntegration2 integration, NativeAd nativeAd) {
        evenCounter = (oddCounter + 47) % 128;
        if (evenCounter % 2 != 0) {
        }
        try {
            MoPubAdRenderer nativeRenderer = nativeAd.getMoPubAdRenderer();
            Field field = null;
            switch (nativeRenderer instanceof MoPubStaticNativeAdRenderer ? 16 : 'P') {
                case 16:
                    field = integration.getAgent().getFirstFieldOfType(MoPubStaticNativeAdRenderer.class, WeakHashMap.class);
                    break;
                default:
                    switch (nativeRenderer instanceof MoPubVideoNativeAdRenderer ? 37 : '[') {
                        case 37:
                            field = integration.getAgent().getFirstFieldOfType(MoPubVideoNativeAdRenderer.class, WeakHashMap.class);
                            evenCounter = (oddCounter + 29) % 128;
                            break;
                        default:
                            break;
                    }
                    break;
            }
            // Wrap the renderer's map of views so every view put into it gets frame and attach-state listeners.
            WeakHashMap map = (WeakHashMap) field.get(nativeRenderer);
            field.set(nativeRenderer, new FrameTrackingMap(integration, map));
        } catch (Exception e) {
            integration.getAgent().sendErrorForIntegration(decodeString(26, 84, '\u0000').intern(), decodeString(36, 180, '\uc3cd').intern(), decodeString(5, 175, '\u27c6').intern(), e);
        }
    }

    static String decodeString(int length, int offset, char mask) {
        oddCounter = (evenCounter + 7) % 128;
        if (oddCounter % 2 == 0) {
        }
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            evenCounter = (oddCounter + 77) % 128;
            switch (evenCounter % 2 != 0 ? 'H' : 'I') {
                case 'H':
                    chars[i] = (char) ((encodedChars[offset + i] ^ (i | decodeKey)) - mask);
                    i += 122;
                    break;
                default:
                    chars[i] = (char) (encodedChars[offset + i] ^ (i * decodeKey) ^ mask);
                    i++;
            }
        }
        return new String(chars);
    }
}
