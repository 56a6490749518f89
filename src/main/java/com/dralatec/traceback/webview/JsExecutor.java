/*
 * invoke and GenerateScope both end in evaluate. It wraps an expression in a try/catch function
 * and reads back an object holding either result or error. invoke calls evaluateJavascript
 * directly, so it must be called on the WebView's thread. execute posts a runnable, such as a
 * GenerateScope, to that thread.
 */
package com.dralatec.traceback.webview;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs script in a WebView on its thread and hands the JSON results to {@link JsCallback}s.
 */
public final class JsExecutor {

    private final WebView webView;

    public JsExecutor(WebView webView) {
        this.webView = webView;
    }

    void execute(Runnable runnable) {
        webView.post(runnable);
    }

    void invoke(final JsCallback callback, String function, Object... args) {
        JSONArray arguments = new JSONArray();
        for (Object arg : args) {
            // Java nulls become JSONObject.NULL, so args ("a", null, 3) give the array
            // [“a”,null,3] rather than skipping the null.
            arguments.put(arg == null ? JSONObject.NULL : arg);
        }
        // The array's string form is a script array literal, so apply calls the function with
        // those arguments and null as this; stringify makes the callback receive JSON text.
        evaluate("JSON.stringify(" + function + ".apply(null, " + arguments + "))", callback);
    }

    private void evaluate(String expression, final JsCallback callback) {
        // The immediately called function turns a thrown script error into an {error} object that
        // the callback can report.
        String script = "(function(){try{return {result:" + expression + "};}catch(e){return {error:String(e)};}})()";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JSONObject answer;
                try {
                    // If the returned text can't be parsed as an object, as with the text null,
                    // the raw text goes to onError.
                    answer = new JSONObject(value);
                } catch (Exception e) {
                    callback.onError(String.valueOf(value));
                    return;
                }
                if (answer.has("error")) {
                    callback.onError(answer.optString("error"));
                } else {
                    // A function that returns undefined leaves no result key, and optString then
                    // yields "".
                    callback.onResult(answer.optString("result"));
                }
            }
        });
    }

    /**
     * Runs the script of a context's access point; its result is the JSON that names the context's namespace
     * and payload.
     */
    final class GenerateScope implements Runnable {

        private final String target;
        private final JsCallback callback;

        GenerateScope(String target, JsCallback callback) {
            this.target = target;
            this.callback = callback;
        }

        @Override
        public void run() {
            // target is script text, evaluated as an expression and stringified.
            evaluate("JSON.stringify(" + target + ")", callback);
        }
    }
}
