/*
 * Shares one Gson built with default settings; Gson instances are thread-safe, so every caller can
 * use it at once.
 */
package com.miui.zeus.mimo.sdk.utils;

import com.google.gson.Gson;

/**
 * The one Gson instance the SDK shares.
 */
public final class GsonHolder {
    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
