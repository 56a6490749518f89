/*
 * Sits between a WebView and the app's own WebViewClient, forwarding each callback first to a
 * delegate client and then to the wrapped client, or to the WebViewClient defaults when no wrapped
 * client is set. Delegate calls run inside try/catch blocks that hand any Throwable to
 * TraceLogger.logError, so a failing delegate does not stop the wrapped client from being called.
 * Most callbacks ignore the delegate's return value; only the URL-loading decisions let the
 * delegate claim a navigation, and that claim is passed down through nested wrappers. Log message
 * strings are sliced by decode from a char table filled once in the static initializer.
 */
package com.dralatec.traceback.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

import java.nio.ByteBuffer;

final public class ViewClientWrapper extends WebViewClient implements WebViewClientWrapper {
	/**
	 * XORed into each decoded char after being multiplied by that char's index; only the low 16
	 * bits survive the char cast in decode.
	 */
	private static long keyMultiplier = -4571370883225859969L;
	/**
	 * Holds 771 chars and is read only by decode, so every offset plus length passed to decode
	 * must stay at or below 771 or an ArrayIndexOutOfBoundsException follows.
	 */
	private static char[] encryptedChars;
	/**
	 * May be null, in which case callbacks fall back to the WebViewClient defaults through super;
	 * it may also be another ViewClientWrapper, which forms a chain.
	 */
	private WebViewClient wrappedClient;
	/**
	 * Called first in every callback with no null check; a null here shows up as a
	 * NullPointerException that the surrounding catch logs, after which the wrapped client still
	 * runs.
	 */
	private WebViewClient delegate;

	static {
		try {
			char[] chars = new char[771];
			// ByteBuffer is big-endian by default, so each pair of bytes becomes one char, high
			// byte first; filling 771 chars needs at least 1542 bytes, otherwise get throws
			// BufferUnderflowException.
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 771);
			encryptedChars = chars;
		} catch (Throwable thrown) {
			// Rethrows the original throwable unchanged, so class initialization fails and any
			// later use of the class fails too.
			throw sneakyThrow(thrown);
		}
	}

	public ViewClientWrapper(WebViewClient wrappedClient, WebViewClient delegate) {
		this.wrappedClient = wrappedClient;
		this.delegate = delegate;
	}

	/**
	 * Gets the wrapped {@link WebViewClient}.
	 * 
	 * @return - The underlying wrapped {@link WebViewClient}.
	 */
	@Override
	public WebViewClient getWrappedWebViewClient() {
		return wrappedClient;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Public entry point, always starting with wrapperPassed false; only a parent wrapper
		// passes true.
		return shouldOverrideUrlLoadingInternal(view, url, false);
	}

	private boolean shouldOverrideUrlLoadingInternal(WebView view, String url, boolean wrapperPassed) {
		try {
			// Once the delegate (or an outer wrapper) has taken the URL, only the delegates down the chain are told
			if (delegate.shouldOverrideUrlLoading(view, url) || wrapperPassed) {
				// Example: wrapper A wraps wrapper B, which wraps plain client C. If A's delegate
				// returns true, B runs with wrapperPassed true, so B's delegate is told and B
				// returns true without asking C; B's result is ignored and A returns true. If A's
				// delegate returns false, control falls through and A asks B in the normal way.
				if (wrappedClient instanceof ViewClientWrapper) {
					((ViewClientWrapper) wrappedClient).shouldOverrideUrlLoadingInternal(view, url, true);
				}
				return true;
			}
		} catch (Throwable e) {
			// A delegate that throws is logged and treated as if it had returned false, so the
			// wrapped client still decides. The first string, table slots 0 to 28, is the same in
			// every logError call.
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u1f49', 50, 29).intern(), e, false);
		}

		// Only a subclass of WebViewClient is asked; a plain WebViewClient instance is skipped in
		// favour of super, which runs the same default method.
		if (wrappedClient != null && !wrappedClient.getClass().equals(WebViewClient.class)) {
			return wrappedClient.shouldOverrideUrlLoading(view, url);
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	@RequiresApi(Build.VERSION_CODES.N)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return shouldOverrideUrlLoadingInternal(view, request, false);
	}

	@RequiresApi(Build.VERSION_CODES.N)
	private boolean shouldOverrideUrlLoadingInternal(WebView view, WebResourceRequest request, boolean wrapperPassed) {
		try {
			// Once the delegate (or an outer wrapper) has taken the request, only the delegates down the chain are told
			if (delegate.shouldOverrideUrlLoading(view, request) || wrapperPassed) {
				// Same chain walk as the String overload: the nested wrapper's own wrapped client
				// is not consulted.
				if (wrappedClient instanceof ViewClientWrapper) {
					((ViewClientWrapper) wrappedClient).shouldOverrideUrlLoadingInternal(view, request, true);
				}
				return true;
			}
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u6ddb', 54, 79).intern(), e, false);
		}

		// Unlike the String overload, any non-null wrapped client is asked here, including a plain
		// WebViewClient instance.
		return (wrappedClient != null) ? wrappedClient.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			delegate.onPageStarted(view, url, favicon);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 34, 133).intern(), e, false);
		}

		if (wrappedClient != null) {
			// Exceptions from the wrapped client are not caught here and propagate to the caller.
			wrappedClient.onPageStarted(view, url, favicon);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			delegate.onPageFinished(view, url);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u9d56', 35, 167).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onPageFinished(view, url);
		} else {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		try {
		    delegate.onLoadResource(view, url);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u7f98', 35, 202).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onLoadResource(view, url);
		} else {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		try {
		    // The delegate's response is discarded; only the wrapped client, or the default, which
		    // returns null, decides whether the request is intercepted.
		    delegate.shouldInterceptRequest(view, url);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u6230', 43, 237).intern(), e, false);
		}

		return (wrappedClient != null) ? wrappedClient.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
	}

	@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {
		try {
		    delegate.shouldInterceptRequest(view, request);
		} catch (Throwable e) {
			// Passes the same decode arguments as the String overload, so both overloads log the
			// same message.
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u6230', 43, 237).intern(), e, false);
		}

		return (wrappedClient != null) ? wrappedClient.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		try {
            // The delegate and the wrapped client receive the same cancel and continue Message
            // objects.
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 39, 280).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
		} else {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		try {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u6726', 36, 319).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onReceivedError(view, errorCode, description, failingUrl);
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
		try {
            delegate.onFormResubmission(view, dontResend, resend);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u8687', 39, 355).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onFormResubmission(view, dontResend, resend);
		} else {
			super.onFormResubmission(view, dontResend, resend);
		}
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
                                       boolean isReload) {
		try {
            delegate.doUpdateVisitedHistory(view, url, isReload);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 43, 394).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.doUpdateVisitedHistory(view, url, isReload);
		} else {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		try {
            // The delegate and the wrapped client receive the same SslErrorHandler, so either of
            // them may call proceed or cancel on it.
            delegate.onReceivedSslError(view, handler, error);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\ua4df', 39, 437).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onReceivedSslError(view, handler, error);
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}

	@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceivedClientCertRequest(WebView view,
			ClientCertRequest request) {
		try {
            delegate.onReceivedClientCertRequest(view, request);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 48, 476).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onReceivedClientCertRequest(view, request);
		} else {
			super.onReceivedClientCertRequest(view, request);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
		try {
            // As with SSL errors, both clients get the same HttpAuthHandler.
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 46, 524).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	/**
	 * Notifies the delegate of the key event, then lets the wrapped
	 * {@link WebViewClient} (or the default implementation when there is none)
	 * decide whether the {@link WebView} should leave the event alone.
	 */
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		try {
            // The delegate's boolean is dropped; if the delegate throws, the wrapped client still
            // gives the answer.
            delegate.shouldOverrideKeyEvent(view, event);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\uc7ca', 43, 570).intern(), e, false);
		}

		return (wrappedClient != null) ? wrappedClient.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		try {
            delegate.onUnhandledKeyEvent(view, event);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 40, 613).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onUnhandledKeyEvent(view, event);
		} else {
			super.onUnhandledKeyEvent(view, event);
		}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		try {
            delegate.onScaleChanged(view, oldScale, newScale);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\ua116', 35, 653).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onScaleChanged(view, oldScale, newScale);
		} else {
			super.onScaleChanged(view, oldScale, newScale);
		}
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		try {
            delegate.onReceivedLoginRequest(view, realm, account, args);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u98b3', 43, 688).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onReceivedLoginRequest(view, realm, account, args);
		} else {
			super.onReceivedLoginRequest(view, realm, account, args);
		}
	}

	@RequiresApi(Build.VERSION_CODES.M)
	@Override
	public void onPageCommitVisible(WebView view, String url) {
		try {
            delegate.onPageCommitVisible(view, url);
		} catch (Throwable e) {
			// Passes the same decode arguments as onPageStarted, so both callbacks log the same
			// message.
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 34, 133).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onPageCommitVisible(view, url);
		} else {
			super.onPageCommitVisible(view, url);
		}
	}

	@RequiresApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		try {
            delegate.onReceivedError(view, request, error);
		} catch (Throwable e) {
			// Passes the same decode arguments as the older onReceivedError overload.
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\u6726', 36, 319).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onReceivedError(view, request, error);
		} else {
			super.onReceivedError(view, request, error);
		}
	}

	@RequiresApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
		try {
            delegate.onReceivedHttpError(view, request, errorResponse);
		} catch (Throwable e) {
			TraceLogger.logError(decode('\0', 29, 0).intern(), decode('\0', 40, 731).intern(), e, false);
		}

		if (wrappedClient != null) {
			wrappedClient.onReceivedHttpError(view, request, errorResponse);
		} else {
			super.onReceivedHttpError(view, request, errorResponse);
		}
	}

	// Decodes length chars starting at offset in the encoded table with an XOR key
	private static String decode(char key, int length, int offset) {
		// Reads table slots offset to offset plus length minus one; for example, length 29 at
		// offset 0 reads slots 0 to 28.
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			// For index 0 the multiplier term is zero, so the result is the table char XOR key
			// alone; later chars also mix in index times keyMultiplier, computed in long
			// arithmetic and cut to 16 bits by the cast.
			chars[index] = (char) (encryptedChars[offset + index] ^ index * keyMultiplier ^ key);
		}
		return new String(chars);
	}

	// Rethrows any throwable, checked or not, without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast is unchecked and the throwable leaves as is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...) so the
		// compiler sees that the block ends.
		throw (T) thrown;
	}
}
