package com.miui.zeus.mimo.sdk;

public class AdRendererFactory {
    /**
     * Returns a new DefaultDeepLinkLauncher on each call; nothing is cached.
     */
    public static DeepLinkLauncher createRenderer() {
        return new DefaultDeepLinkLauncher();
    }
}
