/*
 * Puts wrapper clients on a WebView, each combining the client already attached with one the
 * caller supplies. Only weak references are held, so the binder does not keep the WebView or the
 * wrappers reachable, and the getters return null once these are collected. Each setter records
 * whether it installed its wrapper. The private decoder builds the strings passed to the error
 * logger.
 */
package com.dralatec.traceback.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebChromeClientWrapper;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.ref.WeakReference;

public final class WebViewClientBinder {
    private static char[] decodeTable = {};
    private static boolean decodeFromBytes = true;
    private static boolean decodeFromChars = true;
    private static int decodeShift = 241;
    private WeakReference<WebView> webViewRef;
    private WeakReference<WebViewClientWrapper> webViewClientRef;
    private WeakReference<WebChromeClientWrapper> webChromeClientRef;
    /**
     * True only after the latest setWebViewClient call installed a wrapper. A collected WebView or
     * an exception during installation leaves it false.
     */
    private boolean webViewClientSet;
    private boolean webChromeClientSet;
    public WebViewClientBinder(WebView webView) {
        this.webViewRef = new WeakReference<WebView>(webView);
    }
    public final WebView getWebView() {
        return this.webViewRef.get();
    }
    public final WebViewClientWrapper getWebViewClientWrapper() {
        return this.webViewClientRef != null ? this.webViewClientRef.get() : null;
    }
    public final void setWebViewClient(WebViewClient webViewClient) {
        WebView webView = this.webViewRef.get();
        if (webView != null) {
            try {
                // Read before setWebViewClient, so the captured value is the client that was
                // attached until now.
                WebViewClient originalClient = WebViewHooks.getWebViewClient(webView);
                ViewClientWrapper viewClientWrapper = new ViewClientWrapper(originalClient, webViewClient);
                // The WebView holds the installed wrapper strongly, so only a weak reference is
                // kept here.
                this.webViewClientRef = new WeakReference<WebViewClientWrapper>(viewClientWrapper);
                webView.setWebViewClient(viewClientWrapper);
                this.webViewClientSet = true;
                // Returning skips the false assignment below, which is reached only after an
                // exception.
                return;
            }
            catch (Exception exception) {
                TraceLogger.logError(decodeString(null, null, "", 127).intern(),
                        decodeString(null, null, "", 127).intern(), exception, false);
            }
            this.webViewClientSet = false;
        } else {
            this.webViewClientSet = false;
        }
    }
    public final void setWebChromeClient(WebChromeClient webChromeClient) {
        WebView webView = this.webViewRef.get();
        if (webView != null) {
            try {
                // Same order as the view client path: the current chrome client is captured before
                // it is replaced.
                WebChromeClient originalChromeClient = WebViewHooks.getWebChromeClient(webView);
                ChromeClientWrapper chromeClientWrapper = new ChromeClientWrapper(originalChromeClient, webChromeClient);
                this.webChromeClientRef = new WeakReference<WebChromeClientWrapper>(chromeClientWrapper);
                webView.setWebChromeClient(chromeClientWrapper);
                this.webChromeClientSet = true;
                return;
            }
            catch (Exception exception) {
                TraceLogger.logError(decodeString(null, null, "", 127).intern(),
                        decodeString(null, null, "", 127).intern(), exception, false);
            }
            this.webChromeClientSet = false;
            return;
        }
        this.webChromeClientSet = false;
    }
    public final boolean isWebViewClientSet() {
        return this.webViewClientSet;
    }

    // Decodes an obfuscated string by reading its codes in reverse order through the lookup table.
    private static String decodeString(int[] codes, String chars, String bytesText, int offset) {
        try {
            byte[] bytes = bytesText != null ? bytesText.getBytes("") : null;
            char[] charCodes = chars != null ? chars.toCharArray() : null;
            char[] table = decodeTable;
            int shift = decodeShift;
            // Both flags start true and nothing in this class changes them, so with these values
            // only the byte path runs.
            if (decodeFromBytes) {
                int length = bytes.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    // Codes are read from last to first. Each byte plus offset indexes the table,
                    // and decodeShift (241) is subtracted from the entry found there.
                    result[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
                }
                return new String(result);
            }
            if (!decodeFromChars) {
                int length = codes.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    // The int and char paths subtract the offset instead of adding it.
                    result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
                }
                return new String(result);
            }
            int length = charCodes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[charCodes[length - 1 - i] - offset] - shift);
            }
            return new String(result);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable without declaring it, because the cast to T is erased and the
     * compiler treats a checked exception as unchecked. The RuntimeException return type only lets
     * callers write throw sneakyThrow(...); the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
