package com.miui.zeus.mimo.sdk;

import android.app.Application;

/**
 * Runs asynchronously; init only initializes the DownloadRecorder singleton.
 */
public class MarketModuleInitializer implements ModuleInitializer {
    @Override
    public boolean isAsyncInit() {
        return true;
    }

    @Override
    public void init(Application application) {
        DownloadRecorder.getInstance().init();
    }
}
