/*
 * Turns a URL into an ACTION_VIEW intent and starts it only when some activity resolves it.
 * startUrl and startUrlWithPackage both end in startIntent, the single place that checks
 * resolution and catches start failures.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens deeplinks and web links with a VIEW intent. A given package restricts the intent to that
 * app; without one, IntentResolver picks the app (market, host match or built-in browser). A
 * link that no activity handles is not started and gives false, so callers can fall back.
 */
public class DefaultDeepLinkLauncher implements DeepLinkLauncher {
    public static final String TAG = "DefaultDeepLinkLauncher";

    @Override
    public boolean startIntent(Context context, Intent intent) {
        if (context == null || intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            // NEW_TASK is needed because the context may be an application context, which cannot
            // start an activity without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "startIntent", e);
            return false;
        }
    }

    @Override
    public boolean startUrl(Context context, String url) {
        return startUrlWithPackage(context, url, null);
    }

    @Override
    public boolean startUrlWithPackage(Context context, String url, String pkgName) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (TextUtils.isEmpty(pkgName)) {
            IntentResolver.applyResolvedPackage(intent, context);
        } else {
            // A named package that is not installed resolves to nothing, so startIntent returns
            // false instead of opening another app.
            intent.setPackage(pkgName);
        }
        return startIntent(context, intent);
    }
}
