package com.miui.zeus.mimo.sdk;

/**
 * Build-time switches of the SDK; STAGING_MODE selects the test ad host.
 */
public final class BuildConfig {
    public static final boolean STAGING_MODE = false;

    private BuildConfig() {
    }
}
