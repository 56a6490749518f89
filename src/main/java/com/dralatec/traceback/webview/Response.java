/*
 * Carries one HTTP reply: the body text plus a Status holding the code and message, as built by
 * HttpUploader.
 */
package com.dralatec.traceback.webview;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Response {
    private String body;
    private Status status;

    public static final class Status {
        private int code;
        private String message;

        public Status(int code, String str) {
            this.code = code;
            this.message = str;
        }

        public final int getCode() {
            return this.code;
        }

        public final String getMessage() {
            return this.message;
        }
    }

    /**
     * The body may be null when reading the reply failed.
     */
    public Response(String body, int i, String str) {
        this.body = body;
        this.status = new Status(i, str);
    }

    public final Status getStatus() {
        return this.status;
    }

    public final String getBody() {
        return this.body;
    }

    public final JSONObject toJson() throws JSONException {
        // A null or empty body gives an empty JSONObject; any other non-JSON text throws
        // JSONException.
        return !TextUtils.isEmpty(this.body) ? new JSONObject(this.body) : new JSONObject();
    }
}
