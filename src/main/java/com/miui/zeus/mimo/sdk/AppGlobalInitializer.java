package com.miui.zeus.mimo.sdk;

import android.app.Application;

import com.market.sdk.utils.AppGlobal;

public class AppGlobalInitializer implements AnalyticsCleanupHook {
    @Override // com.miui.zeus.mimo.sdk.AnalyticsCleanupHook
    public boolean isAsyncInit() {
        return false;
    }

    @Override // com.miui.zeus.mimo.sdk.AnalyticsCleanupHook
    public void init(Application application) {
        AppGlobal.setContext(application);
    }
}
