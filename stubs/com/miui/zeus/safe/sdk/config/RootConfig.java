/*
 * Stand-in for the environment-check SDK's root check: looks for an "su" binary in the usual
 * system folders of this device.
 */
package com.miui.zeus.safe.sdk.config;

import java.io.File;

public class RootConfig {
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"};

    public boolean isRooted() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
