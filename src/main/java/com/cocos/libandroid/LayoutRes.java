/*
 * Hard-coded layout resource IDs passed to setContentView by the activities and SplashDialog.
 */
package com.cocos.libandroid;

public final class LayoutRes {
    public static final int protocolConfirmLayout = 2131230720;
    public static final int splashLayout = 2131230724;
    public static final int webViewLayout = 2131230721;
}
