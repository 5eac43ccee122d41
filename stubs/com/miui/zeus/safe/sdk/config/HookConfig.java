/*
 * Stand-in for the environment-check SDK's hook-tool check: looks for each tool's classes, files
 * or package on this device.
 */
package com.miui.zeus.safe.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class HookConfig {
    private final Context context;

    public HookConfig(Context context) {
        this.context = context;
    }

    public boolean isHaveXposed() {
        return hasClass("de.robv.android.xposed.XposedBridge");
    }

    public boolean isHaveFrida() {
        return new File("/data/local/tmp/frida-server").exists();
    }

    public boolean isHaveSubstrate() {
        return hasClass("com.saurik.substrate.MS");
    }

    public boolean isHaveAppium() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("io.appium.settings", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name, false, HookConfig.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
