/*
 * Builds the JSON objects that describe the device, the user's locale and network, and an app, for
 * reporting. Each builder fills a fresh JSONObject from Build fields, helper lookups and the
 * safety helper's checks. Any exception is caught, so the caller gets whatever was put before the
 * failure instead of an error. Yes/no values are written as 1 or 0. The region decides which
 * identifier fields appear: international devices get the advertising id and extra region fields,
 * others the local IP and oaId. The application builders return null for a null context or an
 * empty package name.
 */
package com.miui.zeus.mimo.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.clientinfo.AdvertisingIdHelper;
import com.miui.zeus.safe.sdk.MSafeHelper;
import com.miui.zeus.safe.sdk.config.BatteryConfig;
import com.miui.zeus.safe.sdk.config.DevelopmentConfig;
import com.miui.zeus.safe.sdk.config.HookConfig;

import java.util.Locale;

import org.json.JSONObject;

public final class ReportInfoBuilder {
    public static final String DEVICE_INFO_TAG = "ReportInfoBuilder";
    // common user info
    public static final String LOCALE_KEY = "locale";
    public static final String LANGUAGE_KEY = "language";
    public static final String COUNTRY_KEY = "country";
    public static final String CUSTOMIZATION_KEY = "customization";
    public static final String NETWORK_TYPE_KEY = "networkType";
    public static final String CONNECTION_TYPE_KEY = "connectionType";
    public static final String TRIGGER_ID_KEY = "triggerId";
    public static final String GAID_KEY = "gaid";
    public static final String OA_ID_KEY = "oaId";
    public static final String IP_KEY = "ip";
    public static final String UA_KEY = "ua";
    public static final String PERSONALIZED_AD_ENABLED_KEY = "isPersonalizedAdEnabled";
    // common application info
    public static final String PLATFORM_KEY = "platform";
    public static final String PACKAGE_NAME_KEY = "packageName";
    public static final String VERSION_KEY = "version";
    public static final String APK_SIGN_KEY = "apkSign";
    public static final String APP_RUNNING_STATUS_KEY = "appRunningStatus";
    public static final String ANDROID_ID_KEY = "androidId";
    // device info
    public static final String SCREEN_WIDTH_KEY = "screenWidth";
    public static final String SCREEN_HEIGHT_KEY = "screenHeight";
    public static final String SCREEN_DENSITY_KEY = "screenDensity";
    public static final String MODEL_KEY = "model";
    public static final String DEVICE_KEY = "device";
    public static final String ANDROID_VERSION_KEY = "androidVersion";
    public static final String MIUI_VERSION_KEY = "miuiVersion";
    public static final String MIUI_VERSION_NAME_KEY = "miuiVersionName";
    public static final String BC_KEY = "bc";
    public static final String MAKE_KEY = "make";
    public static final String IS_INTER_KEY = "isInter";
    public static final String OS_KEY = "os";
    public static final String ANDROID_KEY = "android";
    public static final String MOD_DEVICE_KEY = "modDevice";
    public static final String CUSTOMIZED_REGION_KEY = "customizedRegion";
    public static final String BOOT_KEY = "boot";
    public static final String POW_ON_TIME_KEY = "powOnTime";
    public static final String COMPILE_TIME_KEY = "compileTime";
    public static final String ACCESSIBILITY_ENABLE_KEY = "accessibilityEnable";
    public static final String ROOTED_KEY = "rooted";
    public static final String DEVELOPER_MODE_ENABLE_KEY = "developerModelEnable";
    public static final String INSTALL_HOOK_TOOLKIT_KEY = "installHookToolKit";
    public static final String BATTERY_LEVEL_KEY = "batteryLevel";
    public static final String BATTERY_STATUS_KEY = "batteryStatus";
    public static final String CHARGE_PLUGGED_KEY = "chargePlugged";
    public static final String USB_STATUS_KEY = "usbStatus";
    public static final String SYSTEM_BUILD_TIME_KEY = "systemBuildTime";
    public static final String FINGERPRINT_KEY = "fingerprint";
    public static final String CPU_CORES_KEY = "cpuCores";
    public static final String AVAIL_MEMORY_SIZE_KEY = "availMemorySize";
    public static final String TOTAL_MEMORY_SIZE_KEY = "totalMemorySize";
    public static final String RINGER_MODE_KEY = "ringerMode";

    /**
     * bootTime and powOnTime come from the caller and are written unchanged; every other field is
     * read fresh on each call, so the object reflects the device at that moment.
     */
    public static JSONObject buildDeviceInfo(Context context, long bootTime, long powOnTime) {
        JSONObject result = new JSONObject();
        try {
            result.put(SCREEN_WIDTH_KEY, ApkInstaller.getScreenWidth(context));
            result.put(SCREEN_HEIGHT_KEY, ApkInstaller.getScreenHeight(context));
            // The density is truncated to an int, so a density of 2.75 is sent as 2.
            result.put(SCREEN_DENSITY_KEY, (int) ApkInstaller.getScreenDensity(context));
            result.put(MODEL_KEY, Build.MODEL);
            result.put(DEVICE_KEY, Build.DEVICE);
            result.put(ANDROID_VERSION_KEY, ApkInstaller.getAndroidVersion(context));
            result.put(MIUI_VERSION_KEY, ApkInstaller.getMiuiVersion());
            result.put(MIUI_VERSION_NAME_KEY, ApkInstaller.getMiuiVersionName());
            result.put(BC_KEY, RegionUtils.getBc());
            // Lowercasing with Locale.US keeps the value the same whatever the device language;
            // under a Turkish default locale, for example, "I" would otherwise lowercase to a
            // dotless i.
            result.put(MAKE_KEY, Build.MANUFACTURER.toLowerCase(Locale.US));
            result.put(IS_INTER_KEY, RegionUtils.isInternational());
            // The os field is always the literal value of ANDROID_KEY, "android".
            result.put(OS_KEY, ANDROID_KEY);
            // These two keys are written only on international devices; elsewhere they are absent,
            // not empty.
            if (RegionUtils.isInternational()) {
                result.put(MOD_DEVICE_KEY, ApkInstaller.getModDevice());
                result.put(CUSTOMIZED_REGION_KEY, ApkInstaller.getCustomizedRegion());
            }
            result.put(BOOT_KEY, bootTime);
            result.put(POW_ON_TIME_KEY, powOnTime);
            // Build.TIME is the system build time in milliseconds since the epoch.
            result.put(COMPILE_TIME_KEY, Build.TIME);
            result.put(ACCESSIBILITY_ENABLE_KEY, ApkInstaller.isAccessibilityEnabled(context) ? 1 : 0);

            result.put(ROOTED_KEY, MSafeHelper.getRootConfig().isRooted() ? 1 : 0);// 0 Not root 1,root
            DevelopmentConfig developmentConfig = MSafeHelper.getDevelopmentConfig();
            // 1 needs both developer settings and USB debugging switched on; developer settings on
            // with USB debugging off gives 0.
            if (developmentConfig.isOpenDevelopmentSetting()
                    && developmentConfig.isOpenUSBDebugSetting()) {
                result.put(DEVELOPER_MODE_ENABLE_KEY, 1);// 1 Developer mode enabled
            } else {
                result.put(DEVELOPER_MODE_ENABLE_KEY, 0);// 0 Developer mode disabled
            }
            HookConfig hookConfig = MSafeHelper.getHookConfig();// 0 Not installed xposed
            // The checks run in this order and the first match wins. A device flagged by both the
            // first and second checks reports 1, codes 3 and 4 come from the third and fourth
            // checks, and 0 means none matched.
            if (hookConfig.isHaveXposed()) {
                result.put(INSTALL_HOOK_TOOLKIT_KEY, 1);// 1 installed xposed
            } else if (hookConfig.isHaveFrida()) {
                result.put(INSTALL_HOOK_TOOLKIT_KEY, 2);// 2 installed frida
            } else if (hookConfig.isHaveSubstrate()) {
                result.put(INSTALL_HOOK_TOOLKIT_KEY, 3);
            } else if (hookConfig.isHaveAppium()) {
                result.put(INSTALL_HOOK_TOOLKIT_KEY, 4);
            } else {
                result.put(INSTALL_HOOK_TOOLKIT_KEY, 0);
            }

            // Level, status and plug state are written exactly as the battery helper returns them,
            // with no conversion here.
            BatteryConfig.BatteryInfo batteryInfo = MSafeHelper.getBatteryConfig().getBatteryInfo();
            result.put(BATTERY_LEVEL_KEY, batteryInfo.getBatteryLevel());
            result.put(BATTERY_STATUS_KEY, batteryInfo.getBatteryStatus());
            result.put(CHARGE_PLUGGED_KEY, batteryInfo.getBatteryPlugged());

            // 1 when the USB helper reports a connection, otherwise 0.
            result.put(USB_STATUS_KEY, MSafeHelper.getUsbConfig().getUsbInfo().isConnected() ? 1 : 0);

            result.put(SYSTEM_BUILD_TIME_KEY, ApkInstaller.getSystemBuildTime());
            result.put(FINGERPRINT_KEY, ApkInstaller.getFingerprint());
            result.put(CPU_CORES_KEY, ApkInstaller.getCpuCores());

            // Both memory keys are left out when no MemoryInfo is available; availMem and totalMem
            // are byte counts.
            ActivityManager.MemoryInfo memoryInfo = ApkInstaller.getMemoryInfo(context);
            if (memoryInfo != null) {
                result.put(AVAIL_MEMORY_SIZE_KEY, memoryInfo.availMem);
                result.put(TOTAL_MEMORY_SIZE_KEY, memoryInfo.totalMem);
            }
            result.put(RINGER_MODE_KEY, ApkInstaller.getRingerMode(context));
        } catch (Exception e) {
            Logger.error(DEVICE_INFO_TAG, "buildDeviceInfo exception", e);
        }
        return result;
    }

    /**
     * Each call generates its own trigger id, so two objects built in a row carry different ids.
     */
    public static JSONObject buildCommonUserInfo(Context context) {
        JSONObject result = new JSONObject();
        try {
            result.put(LOCALE_KEY, ApkInstaller.getLocale());
            result.put(LANGUAGE_KEY, ApkInstaller.getLanguage());
            result.put(COUNTRY_KEY, ApkInstaller.getCountry());
            result.put(CUSTOMIZATION_KEY, ApkInstaller.getCustomization());
            result.put(NETWORK_TYPE_KEY, NetworkUtils.getActiveNetworkType(context));
            result.put(CONNECTION_TYPE_KEY, NetworkUtils.getNetStateName(context));
            result.put(TRIGGER_ID_KEY, IdGenerator.generateId());
            // Written first from the app's setting; on international devices the put below
            // replaces it, since JSONObject.put overwrites an existing key.
            result.put(PERSONALIZED_AD_ENABLED_KEY, AppContextHolder.isPersonalizedAdEnabled());

            if (RegionUtils.isInternational()) {
                result.put(GAID_KEY, AdvertisingIdHelper.getInstance().getAdvertisingId());
                result.put(PERSONALIZED_AD_ENABLED_KEY, RegionUtils.isPersonalizedAdEnabled(context));
            } else {
                // Non-international devices get the base64 local IP and the oaId in place of the
                // advertising id.
                result.put(IP_KEY, NetworkUtils.getBase64LocalIp());
                result.put(OA_ID_KEY, RegionUtils.getOaId());
            }
            result.put(UA_KEY, ApkInstaller.getUserAgent());
        } catch (Exception e) {
            Logger.error(DEVICE_INFO_TAG, "buildCommonUserInfo exception", e);
        }
        return result;
    }

    /**
     * Describes the calling app itself by passing its own package name on.
     */
    public static JSONObject buildCommonApplicationInfo(Context context) {
        if (context == null) {
            return null;
        }

        return buildApplicationInfoForPackage(context, context.getPackageName());
    }

    /**
     * Only the version lookup uses packageName; the signature comes from the context and the
     * running status from the activity tracker, whatever package is named.
     */
    public static JSONObject buildApplicationInfoForPackage(Context context, String packageName) {
        // Returns null for a null context or a null or empty package name, so callers must handle
        // a null object.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        JSONObject result = new JSONObject();
        try {
            result.put(PLATFORM_KEY, ApkInstaller.getPlatform());
            result.put(PACKAGE_NAME_KEY, packageName);
            result.put(VERSION_KEY, ApkInstaller.getVersion(context, packageName));
            result.put(APK_SIGN_KEY, ApkSignUtils.getApkSign(context));
            result.put(APP_RUNNING_STATUS_KEY, ActivityTracker.getInstance().isAppForeground() ? 0 : 1);// 0 foreground 1 background
        } catch (Exception e) {
            Logger.error(DEVICE_INFO_TAG, "buildCommonApplicationInfo exception", e);
        }
        return result;
    }
}
