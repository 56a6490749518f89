package com.dralatec.traceback.webview;

import android.view.View;

final class WebViewAdTracker$AdViewWatcher$2 implements View.OnLayoutChangeListener {
    private static int flowCounter = 0;
    private static int flowState = 1;
    private static long cipherKey = -6692373301830127772L;
    private static char[] encodedChars = {};
    private WebViewAdTracker.AdViewWatcher watcher;

    WebViewAdTracker$AdViewWatcher$2(WebViewAdTracker.AdViewWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int step = flowState + 35;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        try {
            WebViewAdTracker.AdViewWatcher.onWatchedViewLayoutChange(this.watcher, view);
        } catch (Throwable e) {
            TraceLogger.logError(decode(0, '\u0000', 21).intern(), decode(21, '\uad97', 23).intern(), e, false);
            return;
        }
        int nextStep = flowCounter + 47;
        flowState = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 0:
                {
                    int trap = 27 / 0;
                    break;
                }
            default:
                break;
        }
    }

    // Decodes an obfuscated string constant from the encoded table.
    private static String decode(int offset, char key, int length) {
        int step = flowState + 109;
        flowCounter = step % 128;
        char[] chars;
        switch (step % 2 != 0 ? 5 : 22) {
            case 22:
                chars = new char[length];
                break;
            default:
                chars = new char[length];
                break;
        }
        int next = flowCounter + 103;
        flowState = next % 128;
        if (next % 2 == 0) {}
        int index = 0;
        while (true) {
            switch (index < length ? 10 : 18) {
                case 10:
                    {
                        int loopStep = flowCounter + 117;
                        flowState = loopStep % 128;
                        if (loopStep % 2 == 0) {}
                        chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey ^ key);
                        index++;
                        continue;
                    }
                default:
                    return new String(chars);
            }
        }
    }
}
