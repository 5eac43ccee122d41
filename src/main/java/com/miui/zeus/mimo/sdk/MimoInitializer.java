package com.miui.zeus.mimo.sdk;

import android.app.Application;

/**
 * Always allows init. Init only registers the activity tracker with the application.
 */
public class MimoInitializer implements AnalyticsCleanupHook {

    @Override
    public boolean isInitAllowed() {
        return true;
    }

    @Override
    public void init(Application application) {
        ActivityTracker.getInstance().register(application);
    }
}
