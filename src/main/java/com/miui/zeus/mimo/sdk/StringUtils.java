/*
 * One null-safe emptiness check: true for null or a zero-length string, and false for a string of
 * spaces.
 */
package com.miui.zeus.mimo.sdk;

/**
 * String checks shared by the SDK.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
