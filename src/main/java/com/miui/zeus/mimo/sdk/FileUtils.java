/*
 * Path and File helpers that treat null or empty input as absent; delete removes directories depth
 * first.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import java.io.File;

/**
 * Null-tolerant file checks and deletion.
 */
public final class FileUtils {
    public static final String TAG = "FileUtils";

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns whether it is gone.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory; a child that
        // cannot be deleted makes the parent's delete fail too, and the return value reports that.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Logger.warn(TAG, "Failed to delete " + file);
        }
        return deleted;
    }
}
