/*
 * Stand-in for the environment-check SDK the ad request reports on (root, developer settings, hook
 * tools, battery, USB). A plain replacement written from its callers: each getter reads this
 * device's real state at the time of the call.
 */
package com.miui.zeus.safe.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.zeus.mimo.sdk.AppContextHolder;
import com.miui.zeus.safe.sdk.config.BatteryConfig;
import com.miui.zeus.safe.sdk.config.DevelopmentConfig;
import com.miui.zeus.safe.sdk.config.HookConfig;
import com.miui.zeus.safe.sdk.config.RootConfig;
import com.miui.zeus.safe.sdk.config.UsbConfig;

public final class MSafeHelper {
    private MSafeHelper() {
    }

    public static RootConfig getRootConfig() {
        return new RootConfig();
    }

    public static DevelopmentConfig getDevelopmentConfig() {
        return new DevelopmentConfig(AppContextHolder.getContext());
    }

    public static HookConfig getHookConfig() {
        return new HookConfig(AppContextHolder.getContext());
    }

    public static BatteryConfig getBatteryConfig() {
        return new BatteryConfig(stickyIntent(Intent.ACTION_BATTERY_CHANGED));
    }

    public static UsbConfig getUsbConfig() {
        return new UsbConfig(stickyIntent(UsbConfig.ACTION_USB_STATE));
    }

    /** The last sticky broadcast of the action, or null. */
    private static Intent stickyIntent(String action) {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.registerReceiver(null, new IntentFilter(action));
    }
}
