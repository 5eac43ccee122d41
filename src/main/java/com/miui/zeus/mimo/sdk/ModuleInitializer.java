/*
 * Contract for one module's startup step, with a flag that chooses background or calling-thread
 * execution.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

/**
 * A module initializer that MimoSdk.init runs once; async ones run on the background pool.
 */
public interface ModuleInitializer {
    boolean isAsyncInit();

    void init(Application application);
}
