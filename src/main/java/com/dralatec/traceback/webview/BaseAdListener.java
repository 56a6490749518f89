package com.dralatec.traceback.webview;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdListener<K, T> implements IAdListener<K, T> {
    private static int flowCounter = 0;
    private static int flowState = 1;
    private static long cipherKey = -1228586331916269459L;
    private static char[] encodedChars = {};
    private IAdListener<K, T> listener;
    private IAdListener<K, T> emptyListener;

    public BaseAdListener() {
        this.emptyListener = new IAdListener<K, T>() {
            @Override
            public final void onAdDisplayed(JSONObject data, K view, T host) {
            }

            @Override
            public final void onAdDisplayedExtra(JSONObject data, K view, T host) {
            }

            @Override
            public final void onAdClickedFromJs(JSONObject data, K view, Object extra, T host) {
            }

            @Override
            public final void onAdClicked(JSONObject data, K view, Object extra, T host) {
            }

            @Override
            public final void onAdClosed(JSONObject data, K view, T host) {
            }

            @Override
            public final void onViewAttached(JSONObject data, K view, T host) {
            }

            @Override
            public final void onWebChromeClientEvent(JSONObject data, K view, Object extra, T host) {
            }

            @Override
            public final void onCustomEvent(JSONObject data, K view, T host) {
            }
        };
    }

    public final void setListener(IAdListener<K, T> listener) {
        int step = flowCounter + 111;
        flowState = step % 128;
        if (step % 2 == 0) {}
        this.listener = listener;
        int next = flowCounter + 71;
        flowState = next % 128;
        if (next % 2 == 0) {}
    }

    @Override
    public void onAdDisplayed(JSONObject data, K view, T host) {
        int step = flowState + 53;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u0000', 13, 0).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener != null ? 46 : 6) {
            case 6:
                target = this.emptyListener;
                break;
            default:
                {
                    int next = flowCounter + 97;
                    flowState = next % 128;
                    if (next % 2 == 0) {}
                    target = this.listener;
                    break;
                }
        }
        target.onAdDisplayed(event, view, host);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject data, K view, T host) {
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u0000', 19, 13).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener != null ? 13 : 87) {
            case 87:
                target = this.emptyListener;
                break;
            default:
                {
                    int step = flowState + 37;
                    flowCounter = step % 128;
                    switch (step % 2 != 0 ? 89 : 53) {
                        case 89:
                            {
                                target = this.listener;
                                int trap = 13 / 0;
                                break;
                            }
                        default:
                            target = this.listener;
                            break;
                    }
                    int next = flowCounter + 7;
                    flowState = next % 128;
                    if (next % 2 == 0) {}
                    break;
                }
        }
        target.onAdDisplayedExtra(event, view, host);
    }

    @Override
    public void onAdClickedFromJs(JSONObject data, K view, Object extra, T host) {
        int step = flowCounter + 117;
        flowState = step % 128;
        if (step % 2 == 0) {}
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u0000', 11, 32).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener == null ? 1 : 0) {
            case 1:
                target = this.emptyListener;
                break;
            default:
                {
                    int next = flowCounter + 89;
                    flowState = next % 128;
                    if (next % 2 == 0) {}
                    target = this.listener;
                    break;
                }
        }
        target.onAdClickedFromJs(event, view, extra, host);
    }

    @Override
    public void onAdClicked(JSONObject data, K view, Object extra, T host) {
        int step = flowState + 37;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u46a0', 19, 43).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener != null ? 0 : 1) {
            case 0:
                target = this.listener;
                break;
            default:
                target = this.emptyListener;
                break;
        }
        target.onAdClicked(event, view, extra, host);
        int next = flowCounter + 83;
        flowState = next % 128;
        if (next % 2 == 0) {}
    }

    @Override
    public void onAdClosed(JSONObject data, K view, T host) {
        int step = flowCounter + 59;
        flowState = step % 128;
        if (step % 2 == 0) {}
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u0000', 9, 62).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener != null ? 58 : 1) {
            case 58:
                {
                    int next = flowCounter + 119;
                    flowState = next % 128;
                    switch (next % 2 == 0 ? 0 : 1) {
                        case 0:
                            {
                                target = this.listener;
                                int trap = 14 / 0;
                                break;
                            }
                        default:
                            target = this.listener;
                            break;
                    }
                    break;
                }
            default:
                target = this.emptyListener;
                break;
        }
        target.onAdClosed(event, view, host);
        int last = flowState + 79;
        flowCounter = last % 128;
        if (last % 2 != 0) {}
    }

    @Override
    public void onViewAttached(JSONObject data, K view, T host) {
        int step = flowCounter + 59;
        flowState = step % 128;
        if (step % 2 == 0) {}
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u0000', 14, 71).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener != null ? 1 : 0) {
            case 1:
                {
                    int next = flowCounter + 51;
                    flowState = next % 128;
                    if (next % 2 == 0) {}
                    target = this.listener;
                    break;
                }
            default:
                {
                    target = this.emptyListener;
                    int next = flowState + 121;
                    flowCounter = next % 128;
                    switch (next % 2 == 0 ? 1 : 0) {
                        default:
                            target.onViewAttached(event, view, host);
                            return;
                    }
                }
        }
        target.onViewAttached(event, view, host);
    }

    @Override
    public void onWebChromeClientEvent(JSONObject data, K view, Object extra, T host) {
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u0000', 10, 85).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener != null ? 5 : 71) {
            case 5:
                {
                    int step = flowCounter + 19;
                    flowState = step % 128;
                    if (step % 2 == 0) {}
                    target = this.listener;
                    break;
                }
            default:
                {
                    target = this.emptyListener;
                    int step = flowCounter + 3;
                    flowState = step % 128;
                    switch (step % 2 == 0 ? 45 : 32) {
                        default:
                            target.onWebChromeClientEvent(event, view, extra, host);
                            return;
                    }
                }
        }
        target.onWebChromeClientEvent(event, view, extra, host);
    }

    @Override
    public void onCustomEvent(JSONObject data, K view, T host) {
        int step = flowState + 7;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        JSONObject event = this.addCommonFields(data, host);
        this.logEvent(decode('\u0000', 13, 95).intern(), event);
        IAdListener<K, T> target;
        switch (this.listener != null ? 1 : 0) {
            case 1:
                target = this.listener;
                break;
            default:
                target = this.emptyListener;
                break;
        }
        target.onCustomEvent(event, view, host);
        int next = flowCounter + 119;
        flowState = next % 128;
        switch (next % 2 == 0 ? 18 : 49) {
            case 49:
                break;
            default:
                {
                    ((BaseAdListener) null).super_hashCode();
                    break;
                }
        }
    }

    private void logEvent(String eventName, JSONObject event) {
        LogUtils.LogDebug(decode('\u0000', 21, 108).intern(),
                new StringBuilder().append(this.getClass().getName()).append(decode('\u0000', 3, 129).intern()).append(eventName).toString(),
                event);
        int step = flowState + 11;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 24 : 57) {
            case 24:
                {
                    int trap = 7 / 0;
                    break;
                }
            default:
                break;
        }
    }

    // Adds the host name and timestamp to the event unless already present.
    private JSONObject addCommonFields(JSONObject event, T host) {
        done: {
            JSONException error;
            failed: {
                try {
                    switch (!event.has(EventKeys.HOST_NAME) ? 72 : 5) {
                        case 5:
                            break;
                        default:
                            {
                                event.put(EventKeys.HOST_NAME, this.getHostName(host));
                                break;
                            }
                    }
                    if (event.has(EventKeys.TIMESTAMP)) {
                        break done;
                    }
                } catch (JSONException e) {
                    error = e;
                    break failed;
                }
                int step = flowCounter + 81;
                flowState = step % 128;
                int parity = step % 2;
                try {
                    switch (parity == 0 ? 11 : 19) {
                        case 19:
                            {
                                event.put(EventKeys.TIMESTAMP, TraceUtils.currentTimeMillis());
                                break;
                            }
                        default:
                            {
                                event.put(EventKeys.TIMESTAMP, TraceUtils.currentTimeMillis());
                                ((BaseAdListener) null).super_hashCode();
                                break;
                            }
                    }
                } catch (JSONException e) {
                    error = e;
                    break failed;
                }
                int next = flowState + 93;
                flowCounter = next % 128;
                switch (next % 2 != 0 ? 0 : 1) {
                    default:
                        break done;
                }
            }
            LogUtils.LogError(decode('\u0000', 21, 108).intern(), decode('\ud2c8', 25, 132).intern(), error);
        }
        int last = flowState + 11;
        flowCounter = last % 128;
        if (last % 2 != 0) {}
        return event;
    }

    // Decodes an obfuscated string constant from the encoded table.
    private static String decode(char key, int length, int offset) {
        int step = flowState + 97;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            switch (index < length ? 0 : 1) {
                case 1:
                    {
                        String result = new String(chars);
                        int next = flowState + 19;
                        flowCounter = next % 128;
                        if (next % 2 != 0) {}
                        return result;
                    }
                default:
                    {
                        int next = flowCounter + 107;
                        flowState = next % 128;
                        if (next % 2 == 0) {}
                        chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey ^ key);
                        index++;
                        continue;
                    }
            }
        }
    }

    protected abstract String getHostName(T host);

    private int super_hashCode() {
        return super.hashCode();
    }
}
