/*
 * Declares three launch operations, for an Intent, a URL, or a URL with a package name, each
 * returning a boolean.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;

public interface DeepLinkLauncher {

    boolean startIntent(Context context, Intent intent);

    boolean startUrl(Context context, String url);

    boolean startUrlWithPackage(Context context, String url, String pkgName);

}
