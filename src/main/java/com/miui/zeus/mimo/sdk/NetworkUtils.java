/*
 * Classifies the device's active connection and reports its local IPv4 address.
 * getActiveNetworkType reduces ConnectivityManager state to one int: -1 for an unmetered link, a
 * telephony subtype for a metered one, or 0 for none. netStateFromType maps that int to a
 * NetState, and the predicate helpers and isAdAllowed all go through getNetState. Every lookup
 * swallows exceptions and falls back to null, an empty string or NONE.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

@SuppressLint({"HardwareIds", "MissingPermission"})
public final class NetworkUtils {
    public static final int NET_NONE_TYPE = 0;
    // Negative so it cannot collide with the non-negative telephony subtypes that share this int.
    public static final int NET_WIFI_TYPE = -1;

    // Returns null when no address is found, and an empty string if encoding fails.
    public static String getBase64LocalIp() {
        String localIpAddress = getLocalIpAddress();
        if (TextUtils.isEmpty(localIpAddress)) {
            return null;
        }
        String str = "";
        try {
            str = Base64.encodeToString(localIpAddress.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return str;
    }

    public static String getLocalIpAddress() {
        try {
            // Picks the first non-loopback IPv4 address in interface enumeration order; any
            // failure, including a null enumeration, yields null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static int getActiveNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // An unmetered network counts as Wi-Fi; a metered one is told by its mobile subtype.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                // A metered link whose subtype is unknown reports 0, the same value as
                // NET_NONE_TYPE, and so later maps to NONE.
                return connectivityManager.isActiveNetworkMetered() ? activeNetworkInfo.getSubtype() : NET_WIFI_TYPE;
            }
        } catch (Exception e) {
        }
        return NET_NONE_TYPE;
    }

    public static boolean is4GNetwork(Context context) {
        return NetState.MN4G.equals(getNetState(context));
    }

    public static boolean isNetworkReady(Context context) {
        getNetState(context);
        return true;
    }

    public static boolean isWifiNetwork(Context context) {
        return NetState.WIFI.equals(getNetState(context));
    }

    // Looks up the current state once and checks it against the allowed-type mask through
    // AdNetType; NONE, which also covers every unlisted subtype, returns false.
    public static boolean isAdAllowed(Context context, int allowedNetTypes) {
        NetState netState = getNetState(context);
        if (netState == NetState.NONE) {
            return false;
        }
        if (netState == NetState.WIFI) {
            return AdNetType.isWifiAllowed(allowedNetTypes);
        }
        if (netState == NetState.MN2G) {
            return AdNetType.is2GAllowed(allowedNetTypes);
        }
        if (netState == NetState.MN3G) {
            return AdNetType.is3GAllowed(allowedNetTypes);
        }
        if (netState == NetState.MN4G) {
            return AdNetType.is4GAllowed(allowedNetTypes);
        }
        return false;
    }

    public static String getNetStateName(Context context) {
        return getNetState(context).name();
    }

    public static NetState getNetState(Context context) {
        return netStateFromType(getActiveNetworkType(context));
    }

    // Example: NETWORK_TYPE_LTE maps to MN4G and NETWORK_TYPE_HSPA to MN3G. Subtypes not listed,
    // such as NETWORK_TYPE_NR, fall to NONE, so isAdAllowed rejects them.
    public static NetState netStateFromType(int networkType) {
        switch (networkType) {
            case NET_WIFI_TYPE:
                return NetState.WIFI;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.MN2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetState.MN3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.MN4G;
            default:
                return NetState.NONE;
        }
    }
}
