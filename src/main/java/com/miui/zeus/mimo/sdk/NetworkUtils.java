package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
    public static final int NET_UNKNOWN_TYPE = -1;

    public static String getBase64LocalIp() {
        String localIpAddress = getLocalIpAddress();
        if (TextUtils.isEmpty(localIpAddress)) {
            return null;
        }
        String str = "";
        try {
            str = Base64.encodeToString(localIpAddress.getBytes(), 2);
        } catch (Exception e) {
        }
        return str;
    }

    public static String getLocalIpAddress() {
        try {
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
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // An unmetered network counts as Wi-Fi; a metered one is told by its mobile subtype.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return connectivityManager.isActiveNetworkMetered() ? activeNetworkInfo.getSubtype() : -1;
            }
        } catch (Exception e) {
        }
        return 0;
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

    public static boolean isAdAllowed(Context context, int i) {
        NetState netState = getNetState(context);
        if (netState == NetState.NONE) {
            return false;
        }
        if (netState == NetState.WIFI) {
            return AdNetType.isWifiAllowed(i);
        }
        if (netState == NetState.MN2G) {
            return AdNetType.is2GAllowed(i);
        }
        if (netState == NetState.MN3G) {
            return AdNetType.is3GAllowed(i);
        }
        if (netState == NetState.MN4G) {
            return AdNetType.is4GAllowed(i);
        }
        return false;
    }

    public static String getNetStateName(Context context) {
        return getNetState(context).name();
    }

    public static NetState getNetState(Context context) {
        return netStateFromType(getActiveNetworkType(context));
    }

    public static NetState netStateFromType(int i) {
        switch (i) {
            case -1:
                return NetState.WIFI;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return NetState.MN2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return NetState.MN3G;
            case 13:
                return NetState.MN4G;
            default:
                return NetState.NONE;
        }
    }
}
