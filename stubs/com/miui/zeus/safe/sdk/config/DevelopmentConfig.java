/*
 * Stand-in for the environment-check SDK's developer-settings check: reads the system settings.
 */
package com.miui.zeus.safe.sdk.config;

import android.content.Context;
import android.provider.Settings;

public class DevelopmentConfig {
    private final Context context;

    public DevelopmentConfig(Context context) {
        this.context = context;
    }

    public boolean isOpenDevelopmentSetting() {
        return globalSetting(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED) == 1;
    }

    public boolean isOpenUSBDebugSetting() {
        return globalSetting(Settings.Global.ADB_ENABLED) == 1;
    }

    private int globalSetting(String name) {
        return context == null ? 0 : Settings.Global.getInt(context.getContentResolver(), name, 0);
    }
}
