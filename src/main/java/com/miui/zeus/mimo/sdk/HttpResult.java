/*
 * Immutable pair of an HTTP status code and its body stream, with a success test on the status.
 */
package com.miui.zeus.mimo.sdk;

import java.io.InputStream;

/**
 * What came back from one HTTP call: the status code and the body as a stream.
 */
public class HttpResult {
    public static final String TAG = "HttpResult";

    private final int responseCode;
    private final InputStream body;

    public HttpResult(int responseCode, InputStream body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public InputStream getBody() {
        return body;
    }

    /** True for a 2xx status. */
    public boolean isSuccess() {
        // For example, 200 and 204 count as success; 304 and 404 do not.
        return responseCode >= 200 && responseCode < 300;
    }
}
