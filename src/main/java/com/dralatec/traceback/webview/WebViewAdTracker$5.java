package com.dralatec.traceback.webview;

import android.view.View;

final class WebViewAdTracker$5 implements View.OnLayoutChangeListener {
    private static int flowCounter = 0;
    private static int flowState = 1;
    private static int indexOffset = -1853846518;
    private static int lengthBias = 47;
    private static byte[] encodedData = {};
    private static int charBase = -131925173;
    private WebViewAdTracker tracker;

    WebViewAdTracker$5(WebViewAdTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int step = flowCounter + 91;
        flowState = step % 128;
        int branch = step % 2 == 0 ? 87 : 79;
        try {
            switch (branch) {
                case 87:
                    {
                        WebViewAdTracker.onTrackedViewLayoutChange(this.tracker, view);
                        ((WebViewAdTracker$5) null).super_hashCode();
                        break;
                    }
                default:
                    WebViewAdTracker.onTrackedViewLayoutChange(this.tracker, view);
                    break;
            }
        } catch (Throwable e) {
            TraceLogger.logError(decode((byte) 0, -26, 1853846518, (short) -116, 131925256).intern(),
                    decode((byte) 0, -24, 1853846538, (short) 23, 131925242).intern(), e, false);
            return;
        }
        int nextStep = flowCounter + 19;
        flowState = nextStep % 128;
        switch (nextStep % 2 == 0 ? 81 : 84) {
            case 84:
                break;
            default:
                {
                    int trap = 45 / 0;
                    break;
                }
        }
    }

    // Decodes an obfuscated string constant from the encoded table.
    private static String decode(byte mask, int lengthOffset, int index, short shift, int charOffset) {
        int extra = 0;
        StringBuilder builder = new StringBuilder();
        int length = lengthBias + lengthOffset;
        int lengthFromTable;
        if (length == -1) {
            lengthFromTable = 1;
        } else {
            lengthFromTable = 0;
        }
        if (lengthFromTable != 0) {
            int step = flowState + 89;
            flowCounter = step % 128;
            if (step % 2 != 0) {}
            switch (encodedData != null ? 1 : 0) {
                case 0:
                    length = (short) (((short[]) null)[indexOffset + index] + lengthBias);
                    break;
                default:
                    {
                        length = (byte) (encodedData[indexOffset + index] + lengthBias);
                        int next = flowCounter + 31;
                        flowState = next % 128;
                        switch (next % 2 == 0 ? 1 : 0) {
                            default:
                                break;
                        }
                        break;
                    }
            }
        }
        switch (length > 0 ? 0 : 1) {
            case 0:
                {
                    int position = indexOffset + (index + length - 2);
                    switch (lengthFromTable != 0 ? 0 : 1) {
                        case 1:
                            break;
                        default:
                            extra = 1;
                            break;
                    }
                    int cursor = extra + position;
                    char current = (char) (charBase + charOffset);
                    builder.append(current);
                    int count = 1;
                    while (count < length) {
                        int nextCursor;
                        if (encodedData != null) {
                            byte[] data = encodedData;
                            nextCursor = cursor - 1;
                            current = (char) (((byte) (data[cursor] + shift) ^ mask) + current);
                        } else {
                            nextCursor = cursor - 1;
                            current = (char) (((short) (((short[]) null)[cursor] + shift) ^ mask) + current);
                        }
                        builder.append(current);
                        count++;
                        cursor = nextCursor;
                    }
                    break;
                }
            default:
                break;
        }
        return builder.toString();
    }

    private int super_hashCode() {
        return super.hashCode();
    }
}
