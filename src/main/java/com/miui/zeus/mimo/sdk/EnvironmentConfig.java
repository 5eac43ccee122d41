/*
 * Holds one process-wide staging flag, written through setStaging.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Remembers whether the SDK runs against the staging environment (set by DebugModeInitializer).
 */
public final class EnvironmentConfig {
    /**
     * Volatile, so a value set on one thread is seen on all of them.
     */
    private static volatile boolean staging;

    private EnvironmentConfig() {
    }

    public static void setStaging(boolean isStaging) {
        staging = isStaging;
    }
}
