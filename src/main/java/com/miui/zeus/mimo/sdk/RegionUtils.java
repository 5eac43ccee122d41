/*
 * Builds the region facts an ad request carries, all from static stateless calls that may come in
 * any order. The region code is the customised system region, falling back to the default locale's
 * country. The international flag comes from the device variant name. The personalised-ad switch
 * comes from AppContextHolder. The advertising id is always null.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Region facts for the ad request: the region code, whether this is an international build, and
 * the region's ad settings.
 */
public final class RegionUtils {
    public static final String TAG = "RegionUtils";

    private RegionUtils() {
    }

    /** The device's region code: the system's region, else the locale's country. */
    public static String getBc() {
        String region = ApkInstaller.getCustomizedRegion();
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one falls
        // back to the locale.
        return TextUtils.isEmpty(region) ? Locale.getDefault().getCountry() : region;
    }

    /** International builds name a "_global" device variant. */
    public static boolean isInternational() {
        String modDevice = ApkInstaller.getModDevice();
        // A null variant counts as not international.
        return modDevice != null && modDevice.endsWith("_global");
    }

    /** Whether the user allows personalised ads in this app. */
    public static boolean isPersonalizedAdEnabled(Context context) {
        // The context argument is not read; the answer comes from AppContextHolder alone.
        return AppContextHolder.isPersonalizedAdEnabled();
    }

    /** The open advertising id; null because no id provider is part of this build. */
    public static String getOaId() {
        return null;
    }
}
