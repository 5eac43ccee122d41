package com.miui.zeus.mimo.sdk;

import android.app.Application;

/**
 * Always reports itself as supported; init only initializes the DownloadRecorder singleton.
 */
public class MarketModuleInitializer implements AnalyticsCleanupHook {
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void init(Application application) {
        DownloadRecorder.getInstance().init();
    }
}
