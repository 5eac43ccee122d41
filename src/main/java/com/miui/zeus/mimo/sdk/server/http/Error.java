/*
 * Names the ways a request can fail, each with a fixed int code; NO_CONTENT shares 2001 with
 * MimoAdError.ERROR_2001, while the others are negative and cannot clash with MimoAdError codes.
 */
package com.miui.zeus.mimo.sdk.server.http;

/**
 * Why a request failed before or after the server answered; value() is the code the dispatcher
 * reports when the server gave none. An answer without ads reports the SDK's no-ad code, 2001.
 */
public enum Error {
    NULL_RESPONSE(-100),
    INVALID_RESPONSE(-101),
    SERVER(-102),
    NO_CONTENT(2001),
    EXCEPTION(-104);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
