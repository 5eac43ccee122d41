package com.miui.zeus.mimo.sdk;

/**
 * Timing constants shared by the splash renderers.
 */
public class AppConstants {
    /**
     * One countdown step in ms: the fade lasts a quarter of it and the guard five of them.
     */
    public static final int BASE_DURATION = 1000;
}
