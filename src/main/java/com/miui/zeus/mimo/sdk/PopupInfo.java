/*
 * Immutable description of the open-app prompt: every field is final and set once in the
 * constructor, with no validation.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.drawable.Drawable;

/**
 * What the prompt shows: the app's name, an optional image, and how long it stays (ms).
 */
public class PopupInfo {
    private final String appName;
    private final Drawable image;
    /**
     * Display time in milliseconds; nothing here checks that it is positive.
     */
    private final long displayDuration;

    public PopupInfo(String appName, Drawable image, long displayDuration) {
        this.appName = appName;
        this.image = image;
        this.displayDuration = displayDuration;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getImage() {
        return image;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }
}
