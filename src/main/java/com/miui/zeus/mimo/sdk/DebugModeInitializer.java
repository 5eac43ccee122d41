package com.miui.zeus.mimo.sdk;

import android.app.Application;

public class DebugModeInitializer implements AnalyticsCleanupHook {
    @Override // com.miui.zeus.mimo.sdk.AnalyticsCleanupHook
    public boolean isAsyncInit() {
        return false;
    }

    @Override // com.miui.zeus.mimo.sdk.AnalyticsCleanupHook
    public void init(Application application) {
        EnvironmentConfig.setStaging(BuildConfig.STAGING_MODE);
    }
}
