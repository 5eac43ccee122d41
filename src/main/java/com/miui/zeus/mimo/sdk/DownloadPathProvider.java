/*
 * Resolves per-app download folders. getDirectory always returns a folder path, falling back to
 * internal storage, while getDownloadPath returns null when external storage is missing.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import java.io.File;

/**
 * Folders for downloaded files: APKs go to the app's external files folder "mimoDownload",
 * where ApkDownloader asks DownloadManager to put them.
 */
public final class DownloadPathProvider {
    public static final String TAG = "DownloadPathProvider";
    public static final String DOWNLOAD_DIR = "mimoDownload";

    private DownloadPathProvider() {
    }

    /**
     * The folder {@code sub} in the app's external files folder, or in its internal files folder
     * when external storage is unavailable.
     */
    public static File getDirectory(Context context, String sub) {
        File dir = context.getExternalFilesDir(sub);
        // The internal fallback is only a File path; unlike getExternalFilesDir, nothing creates
        // the folder here.
        return dir != null ? dir : new File(context.getFilesDir(), sub);
    }

    /** The APK download folder's path, or null when external storage is unavailable. */
    public static String getDownloadPath(Context context) {
        // There is no internal fallback here, so callers must handle null.
        File dir = context.getExternalFilesDir(DOWNLOAD_DIR);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
