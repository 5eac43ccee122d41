/*
 * A process-wide singleton that holds the last reported activity through a weak reference, so it
 * never keeps that activity from being collected.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that was last created, started or resumed (fed by ActivityTracker), weakly.
 */
public final class TopActivityTracker {
    private static final TopActivityTracker INSTANCE = new TopActivityTracker();
    /**
     * volatile, so a reference set on one thread is seen by readers on another. get returns null
     * before any set and once the activity is collected.
     */
    private volatile WeakReference<Activity> topActivity;

    private TopActivityTracker() {
    }

    public static TopActivityTracker getInstance() {
        return INSTANCE;
    }

    public void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public Activity getTopActivity() {
        WeakReference<Activity> ref = topActivity;
        return ref == null ? null : ref.get();
    }
}
