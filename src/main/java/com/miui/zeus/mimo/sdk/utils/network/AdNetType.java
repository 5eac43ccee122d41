/*
 * Tests one bit each of a network permission mask; bits combine with OR, so a mask of 9 (WIFI |
 * MN4G) allows Wi-Fi and 4G but neither 2G nor 3G, and 0 allows none.
 */
package com.miui.zeus.mimo.sdk.utils.network;

/**
 * Reads a mask of the networks an ad may load on: one bit for Wi-Fi, 2G, 3G and 4G each.
 */
public final class AdNetType {
    public static final int WIFI = 1;
    public static final int MN2G = 1 << 1;
    public static final int MN3G = 1 << 2;
    public static final int MN4G = 1 << 3;

    private AdNetType() {
    }

    public static boolean isWifiAllowed(int mask) {
        return (mask & WIFI) != 0;
    }

    public static boolean is2GAllowed(int mask) {
        return (mask & MN2G) != 0;
    }

    public static boolean is3GAllowed(int mask) {
        return (mask & MN3G) != 0;
    }

    public static boolean is4GAllowed(int mask) {
        return (mask & MN4G) != 0;
    }
}
