/*
 * Stand-in for the environment-check SDK's USB check: reads the system's sticky USB state
 * broadcast.
 */
package com.miui.zeus.safe.sdk.config;

import android.content.Intent;

public class UsbConfig {
    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    private final Intent usbState;

    public UsbConfig(Intent usbState) {
        this.usbState = usbState;
    }

    public UsbInfo getUsbInfo() {
        return new UsbInfo(usbState != null && usbState.getBooleanExtra("connected", false));
    }

    /** Whether a USB host is connected. */
    public static class UsbInfo {
        private final boolean connected;

        UsbInfo(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
