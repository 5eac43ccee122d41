package com.miui.zeus.mimo.sdk;

import android.app.Application;

/**
 * Runs asynchronously. Init only registers the activity tracker with the application.
 */
public class MimoInitializer implements ModuleInitializer {

    @Override
    public boolean isAsyncInit() {
        return true;
    }

    @Override
    public void init(Application application) {
        ActivityTracker.getInstance().register(application);
    }
}
