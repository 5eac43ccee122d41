/*
 * Stand-in for the environment-check SDK's battery check: reads the system's sticky battery
 * broadcast.
 */
package com.miui.zeus.safe.sdk.config;

import android.content.Intent;
import android.os.BatteryManager;

public class BatteryConfig {
    private final Intent battery;

    public BatteryConfig(Intent battery) {
        this.battery = battery;
    }

    public BatteryInfo getBatteryInfo() {
        return new BatteryInfo(battery);
    }

    /** Level in percent, BatteryManager status and plug type; -1 when unknown. */
    public static class BatteryInfo {
        private final Intent battery;

        BatteryInfo(Intent battery) {
            this.battery = battery;
        }

        public int getBatteryLevel() {
            int level = extra(BatteryManager.EXTRA_LEVEL);
            int scale = extra(BatteryManager.EXTRA_SCALE);
            return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        }

        public int getBatteryStatus() {
            return extra(BatteryManager.EXTRA_STATUS);
        }

        public int getBatteryPlugged() {
            return extra(BatteryManager.EXTRA_PLUGGED);
        }

        private int extra(String name) {
            return battery == null ? -1 : battery.getIntExtra(name, -1);
        }
    }
}
