/*
 * Saves, for each package, the ad that started its download, as Gson JSON in a private
 * SharedPreferences file keyed by package name, through one process-wide instance. init must run
 * first; otherwise every record is skipped with a warning.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

/**
 * Remembers which ad started the download of each package (a copy of the ad with its download
 * start time), in the SharedPreferences file {@link #PREFS_NAME}, keyed by package name.
 */
public final class DownloadRecorder {
    public static final String TAG = "DownloadRecorder";
    public static final String PREFS_NAME = "mimo_download_records";
    private static final DownloadRecorder INSTANCE = new DownloadRecorder();

    /**
     * Volatile, so a store opened by init on one thread is seen by record on another.
     */
    private volatile SharedPreferences preferences;

    private DownloadRecorder() {
    }

    public static DownloadRecorder getInstance() {
        return INSTANCE;
    }

    /** Opens the store; run once at SDK init, before any record. */
    public void init() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // A null application context leaves the store closed, and every later record is
            // dropped.
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /** Stores the ad under its package name; null ads, ads without package, or no init are logged. */
    public void record(BaseAdInfo adInfo) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getPackageName()) || preferences == null) {
            Logger.warn(TAG, "record skipped: " + (preferences == null ? "not initialised" : "no ad or package"));
            return;
        }
        // A later record for the same package replaces the earlier one; apply writes to disk in
        // the background.
        preferences.edit().putString(adInfo.getPackageName(), GsonHolder.getGson().toJson(adInfo)).apply();
        Logger.debug(TAG, "record ", adInfo.getPackageName());
    }
}
