/*
 * Drains an InputStream into a byte array in 8 KB reads, growing the output as needed.
 */
package com.miui.zeus.mimo.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for HTTP bodies.
 */
public final class StreamUtils {
    public static final String TAG = "StreamUtils";

    private StreamUtils() {
    }

    /** Reads the stream to its end and closes it; null when reading fails. */
    public static byte[] readBytes(InputStream in) {
        // The caller's stream is closed by try-with-resources on every path, so callers must not
        // use it afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.error(TAG, "readBytes exception", e);
            // Failure gives null rather than an empty array, so callers can tell a failed read
            // from an empty body.
            return null;
        }
    }
}
