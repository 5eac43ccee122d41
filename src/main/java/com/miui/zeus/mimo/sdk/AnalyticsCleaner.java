package com.miui.zeus.mimo.sdk;

import android.app.Application;

import java.io.File;

public class AnalyticsCleaner implements AnalyticsCleanupHook {
    @Override
    public boolean needsCleanup() {
        return false;
    }

    @Override
    public void clearLegacyCache(Application context) {
        // Removes "app_analytics" from the parent of the files directory, only if it exists.
        File file = new File(context.getFilesDir().getParentFile(), "app_analytics");
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
    }
}
