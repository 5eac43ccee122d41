/*
 * Opens a deeplink only when validation info and a target package are present, and then hands it
 * to a fresh launcher that restricts the intent to that package.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * The validated deeplink route: an ad that carries validation info may open its deeplink only
 * inside its own package.
 */
public class DeeplinkValidator {
    public static final String TAG = "DeeplinkValidator";
    private final Context context;

    public DeeplinkValidator(Context context) {
        this.context = context;
    }

    /**
     * Opens the deeplink in the named package; false without validation info, package or a
     * matching activity.
     */
    public boolean launchDeeplink(String validationInfo, String packageName, String deeplink) {
        if (TextUtils.isEmpty(validationInfo) || TextUtils.isEmpty(packageName)) {
            Logger.debug(TAG, "launchDeeplink without validation info or package");
            return false;
        }
        // The deeplink itself is not checked here; an empty link, or a package with no matching
        // activity, makes the launcher return false.
        return DeepLinkLauncherFactory.createLauncher().startUrlWithPackage(context, deeplink, packageName);
    }
}
