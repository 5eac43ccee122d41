/*
 * Pairs each public error code with its message; the constant name repeats the code, so ERROR_2001
 * carries 2001 and "No ad returned". Codes group by the thousand: 1xxx for SDK setup, 2xxx for ad
 * availability, 3xxx for resources and rendering, 4xxx for orientation and 9xxx for caller
 * arguments.
 */
package com.miui.zeus.mimo.sdk.utils.error;

/**
 * The SDK's error codes with the messages handed to load and show listeners.
 */
public enum MimoAdError {
    ERROR_1001(1001, "SDK is not initialized"),
    ERROR_1002(1002, "SDK initialization failed"),
    ERROR_2001(2001, "No ad returned"),
    ERROR_2003(2003, "No ad loaded to show"),
    ERROR_2004(2004, "Ad is not ready"),
    ERROR_3000(3000, "Ad resource missing or failed to download"),
    ERROR_3001(3001, "Ad render exception"),
    ERROR_3008(3008, "Empty H5 template"),
    ERROR_4001(4001, "Splash ad needs landscape orientation"),
    ERROR_9001(9001, "Container is null"),
    ERROR_9002(9002, "Activity is null or finished");

    public final int ERROR_CODE;
    public final String ERROR_MSG;

    MimoAdError(int code, String msg) {
        this.ERROR_CODE = code;
        this.ERROR_MSG = msg;
    }
}
