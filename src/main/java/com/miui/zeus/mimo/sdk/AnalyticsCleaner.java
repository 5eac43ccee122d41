/*
 * Deletes the app_analytics directory that sits beside the app's files directory, synchronously
 * during module init because isAsyncInit returns false.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

import java.io.File;

public class AnalyticsCleaner implements ModuleInitializer {
    @Override
    public boolean isAsyncInit() {
        return false;
    }

    @Override
    public void init(Application context) {
        File file = new File(context.getFilesDir().getParentFile(), "app_analytics");
        if (file.exists()) {
            FileUtils.delete(file);
        }
    }
}
