/*
 * An immutable pair built only through the static factories: success carries a result, and failure
 * carries an error with an optional parsed result.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.http.Error;

/**
 * The outcome of a request: the parsed response (kept on a server failure too) and, on failure,
 * the kind of error.
 */
public class AdResponse2<T> {
    public static final String TAG = "AdResponse2";

    private final T result;
    private final Error error;

    /**
     * Private, so every instance comes from a factory, and success and failure cannot be mixed up
     * by argument order.
     */
    private AdResponse2(T result, Error error) {
        this.result = result;
        this.error = error;
    }

    public static <T> AdResponse2<T> success(T result) {
        return new AdResponse2<>(result, null);
    }

    public static <T> AdResponse2<T> failure(Error error) {
        return new AdResponse2<>(null, error);
    }

    /**
     * isSuccessful looks only at the error, so this stays a failure even with a result, while
     * success(null) still counts as successful.
     */
    public static <T> AdResponse2<T> failure(T result, Error error) {
        return new AdResponse2<>(result, error);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /** The parsed response, or null when there was none. */
    public T getResult() {
        return result;
    }

    /** The kind of failure, or null on success. */
    public Error getError() {
        return error;
    }
}
