/*
 * A mutable value pair of int code and text message; the three constructors differ only in where
 * the pair comes from, and the setters let a caller fill a default instance afterwards.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

/**
 * The failure handed to AdLoadCallback.onFailure and on to the loaders' listeners: a code and a
 * message, from the server, from the request's error kind or from a MimoAdError constant.
 */
public class AdError {
    public static final String TAG = "AdError";
    public static final int UNKNOWN_CODE = -1;

    /**
     * These defaults stay in place for the no-argument constructor until the setters replace them.
     */
    private int errorCode = UNKNOWN_CODE;
    private String errorMessage = "unknown error";

    public AdError() {
    }

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public AdError(MimoAdError error) {
        // Copies the constant's code and message fields; the MimoAdError object itself is not
        // kept.
        this(error.ERROR_CODE, error.ERROR_MSG);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
