/*
 * One value per network kind, matching the AdNetType bits, plus NONE.
 */
package com.miui.zeus.mimo.sdk.utils.network;

/**
 * The kind of network the device is on, as NetworkUtils sorts it.
 */
public enum NetState {
    NONE, WIFI, MN2G, MN3G, MN4G
}
