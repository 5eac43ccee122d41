package com.miui.zeus.mimo.sdk;

import android.app.Application;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

public class LandingPageInitializer implements AnalyticsCleanupHook {
    @Override // com.miui.zeus.mimo.sdk.AnalyticsCleanupHook
    public boolean isAsyncInit() {
        return true;
    }

    @Override // com.miui.zeus.mimo.sdk.AnalyticsCleanupHook
    public void init(Application application) {
        LandingPageSDK.init(application);
    }
}
