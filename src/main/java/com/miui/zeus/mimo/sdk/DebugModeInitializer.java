/*
 * At startup, synchronously copies the build-time STAGING_MODE flag into EnvironmentConfig's
 * staging setting.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

public class DebugModeInitializer implements ModuleInitializer {
    @Override
    public boolean isAsyncInit() {
        return false;
    }

    @Override
    public void init(Application application) {
        EnvironmentConfig.setStaging(BuildConfig.STAGING_MODE);
    }
}
