/*
 * Stand-in for the SDK's native codec library (a JNI library that cannot be had here). A plain
 * reversible encoding written from its callers: a(String) encodes the client info, a(String, true)
 * decodes the server's adInfos. Here that is Base64 of UTF-8; the ad-server stand-in uses the
 * same pair.
 */
package com.miui.zeus.jni;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class NativeUtils {
    private NativeUtils() {
    }

    /** Encodes text for the server. */
    public static String a(String text) {
        return a(text, false);
    }

    /** Decodes text from the server when decode is true, else encodes it. */
    public static String a(String text, boolean decode) {
        if (text == null) {
            return null;
        }
        if (decode) {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
