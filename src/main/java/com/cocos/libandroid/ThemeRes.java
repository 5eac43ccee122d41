/*
 * Hard-coded style resource ID that gives SplashDialog its window theme.
 */
package com.cocos.libandroid;

public final class ThemeRes {
    public static final int splashDialogTheme = 2131427334;
}
