/*
 * Routes SDK log lines to android.util.Log at debug, info, warn and error levels, with every tag
 * prefixed so all SDK output can be filtered together.
 */
package com.miui.zeus.mimo.sdk;

import android.util.Log;

/**
 * The SDK's log front: every message goes to logcat with a "MimoSdk-" prefixed tag.
 */
public final class Logger {
    public static final String TAG_PREFIX = "MimoSdk-";

    private Logger() {
    }

    /**
     * Joins the parts into one debug line; a trailing Throwable is logged with its stack trace.
     */
    public static void debug(String tag, Object... parts) {
        Throwable throwable = null;
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                // Only a Throwable in the last position is taken as the stack trace; one anywhere
                // else is appended as text. For example, debug("X", "a", 1, e) logs "a1" with e's
                // trace under the tag MimoSdk-X.
                if (i == parts.length - 1 && parts[i] instanceof Throwable) {
                    throwable = (Throwable) parts[i];
                } else {
                    builder.append(parts[i]);
                }
            }
        }
        Log.d(TAG_PREFIX + tag, builder.toString(), throwable);
    }

    public static void info(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.i(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable throwable) {
        Log.i(TAG_PREFIX + tag, String.valueOf(msg), throwable);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        Log.w(TAG_PREFIX + tag, String.valueOf(msg), throwable);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg), throwable);
    }
}
