/*
 * Groups static look-ups over the PackageManager, resources, system services, Locale and Build;
 * the look-ups that can miss return a neutral value (false, -1, null, 0 or "") instead of
 * throwing. Package queries share getPackageInfo, and the MIUI and build-date readers share
 * getSystemProperty, which calls the hidden SystemProperties.get by reflection. Install and launch
 * add FLAG_ACTIVITY_NEW_TASK, so any context, not only an activity, can start them.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers about this device and its apps: APK install, app launch and version look-ups,
 * screen sizes and the device facts that ReportInfoBuilder sends with each ad request.
 */
public final class ApkInstaller {
    public static final String TAG = "ApkInstaller";
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /** Suffix of the FileProvider authority declared in the manifest. */
    public static final String FILE_PROVIDER_SUFFIX = ".mimo.fileprovider";

    private ApkInstaller() {
    }

    /**
     * Hands a downloaded APK to the system installer through a content URI of the app's
     * FileProvider; returns false when the installer could not be started.
     */
    public static boolean installApk(Context context, String apkPath) {
        try {
            File apk = new File(apkPath);
            // The authority must match a provider in the manifest, and the file must lie under one
            // of its configured paths; otherwise, getUriForFile throws, and the catch returns
            // false.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_MIME_TYPE);
            // NEW_TASK is needed when context is not an activity; the read grant lets the
            // installer open the content URI it cannot otherwise read.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "installApk exception", e);
            return false;
        }
    }

    /**
     * A null or empty package name counts as not installed, because getPackageInfo returns null
     * for it.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** Starts the app's launcher activity; false when it has none or cannot be started. */
    public static boolean launchApp(Context context, String packageName) {
        try {
            // Null when the package is not installed or has no launcher activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "launchApp exception", e);
            return false;
        }
    }

    /** The installed version code, or -1 when the app is not installed. */
    public static long getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return -1;
        }
        // From Android 9, getLongVersionCode also carries the major version in its upper 32 bits;
        // older systems only have the int versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    /** The installed version name, or null when the app is not installed. */
    public static String getVersion(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        // Guards against a null context and against null or empty names before asking the
        // PackageManager, so every caller gets null instead of an exception.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            // Flags 0 ask for the basic record only, which is enough for version code and name.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        // Read from the current configuration's display metrics, so width and height swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pixels per dp, for example 2.75, where 16dp becomes 44px.
     */
    public static float getScreenDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static int getStatusBarHeight(Context context) {
        // Reports the framework's declared size of the bar, not whether it is currently shown.
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /** Space between the status bar and the content of an activity's window; 0 for others. */
    public static int getTitleBarHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        View content = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // getTop is 0 until the window has been laid out, so early calls return 0.
        return content == null ? 0 : Math.max(0, content.getTop());
    }

    private static int getSystemDimension(Context context, String name) {
        // getIdentifier returns 0 when the resource does not exist, which this maps to a size of
        // 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getAndroidVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getMiuiVersion() {
        // Like the other property readers, this gives "" when the property is unset, as on devices
        // without it, since getSystemProperty passes "" as the default.
        return getSystemProperty("ro.miui.ui.version.code");
    }

    public static String getMiuiVersionName() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    public static String getModDevice() {
        return getSystemProperty("ro.product.mod_device");
    }

    public static String getCustomizedRegion() {
        return getSystemProperty("ro.miui.customized.region");
    }

    public static String getCustomization() {
        return getSystemProperty("ro.miui.cust_variant");
    }

    /** Build time of the system image in ms (ro.build.date.utc is in seconds). */
    public static long getSystemBuildTime() {
        try {
            // The property holds seconds, for example 1700000000 becomes 1700000000000 ms; an
            // unset property comes back as "", which parseLong rejects, so Build.TIME (already in
            // ms) is used.
            return Long.parseLong(getSystemProperty("ro.build.date.utc")) * 1000;
        } catch (NumberFormatException e) {
            return Build.TIME;
        }
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static int getCpuCores() {
        // Counts processors available to the VM right now, which can be fewer than the device has.
        return Runtime.getRuntime().availableProcessors();
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // isEnabled is true when any accessibility service is on.
        return manager != null && manager.isEnabled();
    }

    /** The device's memory figures, or null when the activity service is not there. */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills the passed object in place with available and total memory and the low-memory
        // flag.
        manager.getMemoryInfo(info);
        return info;
    }

    public static int getRingerMode(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Falls back to normal mode when there is no audio service.
        return manager == null ? AudioManager.RINGER_MODE_NORMAL : manager.getRingerMode();
    }

    public static String getLocale() {
        // For example "zh_CN", where getLanguage gives "zh" and getCountry gives "CN".
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getUserAgent() {
        // System.getProperty returns null when the property is unset.
        return System.getProperty("http.agent");
    }

    public static String getPlatform() {
        return "android";
    }

    /** Reads a system property through the hidden android.os.SystemProperties; "" if absent. */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // Calls the static get(key, default) with a null receiver; a missing class or method,
            // a denied call or a failed cast all land in the catch and give "".
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            Logger.warn(TAG, "getSystemProperty " + key + " failed: " + e);
            return "";
        }
    }
}
