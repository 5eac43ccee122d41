/*
 * Maps text to a fixed-length MD5 hex name, so the same URL always gives the same file name.
 */
package com.miui.zeus.mimo.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable hashes used as file-name stems (for example the APK file of a download URL).
 */
public final class HashUtils {
    private HashUtils() {
    }

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits; "" for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask turns each signed byte into 0–255 so it prints as exactly two hex
                // digits; for example, "abc" gives 900150983cd24fb0d6963f7d28e17f72.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal String hashCode, which may carry a minus sign and never
            // matches an MD5 name.
            return String.valueOf(text.hashCode());
        }
    }
}
