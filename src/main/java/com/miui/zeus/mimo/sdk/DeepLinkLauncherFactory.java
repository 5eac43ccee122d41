/*
 * Supplies the DeepLinkLauncher that DeeplinkValidator uses to open a deeplink in a given package.
 */
package com.miui.zeus.mimo.sdk;

public class DeepLinkLauncherFactory {
    /**
     * Returns a new DefaultDeepLinkLauncher on each call; nothing is cached.
     */
    public static DeepLinkLauncher createLauncher() {
        return new DefaultDeepLinkLauncher();
    }
}
