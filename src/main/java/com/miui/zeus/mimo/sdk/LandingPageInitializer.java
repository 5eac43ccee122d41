/*
 * Starts LandingPageSDK with the Application; unlike the other initializers here, it reports
 * itself as suited to asynchronous initialization.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

public class LandingPageInitializer implements ModuleInitializer {
    @Override
    public boolean isAsyncInit() {
        return true;
    }

    @Override
    public void init(Application application) {
        LandingPageSDK.init(application);
    }
}
