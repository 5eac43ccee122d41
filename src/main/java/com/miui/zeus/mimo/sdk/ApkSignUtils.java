/*
 * Reads the app's own package record with signatures, hashes only the first certificate with MD5
 * and hex-encodes the digest; any failure along the way is logged and gives "".
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The host app's signing certificate as the server knows it: MD5 of the first signature, hex.
 */
public final class ApkSignUtils {
    public static final String TAG = "ApkSignUtils";

    private ApkSignUtils() {
    }

    /** "" when the app has no readable signature. */
    @SuppressWarnings("deprecation")
    public static String getApkSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // An MD5 digest is 16 bytes, so the result is 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the byte unsigned; without it, byte -1 would print as "ffffffff"
                // instead of "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.error(TAG, "getApkSign exception", e);
            return "";
        }
    }
}
