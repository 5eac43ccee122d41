/*
 * Hands the Application to AppGlobal as its context, synchronously, as one step of SDK module
 * initialization.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

import com.market.sdk.utils.AppGlobal;

public class AppGlobalInitializer implements ModuleInitializer {
    @Override
    public boolean isAsyncInit() {
        return false;
    }

    @Override
    public void init(Application application) {
        AppGlobal.setContext(application);
    }
}
