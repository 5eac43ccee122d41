/*
 * Keeps a weakly held list of the app's live activities and a foreground/background flag, both fed
 * by one set of Application lifecycle callbacks that register installs. Every created, started or
 * resumed activity is also pushed to TopActivityTracker. Background changes go out through
 * AppBackgroundListeners only when the flag actually flips. The tracker is one process-wide
 * instance reached through its Holder.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {
    /**
     * Weak references so tracking never keeps a finished activity alive; cleared or invalid
     * entries are pruned by removeFinished.
     */
    public final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Starts false, so the app counts as foreground before any lifecycle callback arrives.
     */
    public boolean inBackground;

    public static ActivityTracker getInstance() {
        return Holder.getInstance();
    }

    public boolean isAppForeground() {
        return !this.inBackground;
    }

    public void register(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                TopActivityTracker.getInstance().setTopActivity(activity);
                ActivityTracker.this.addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.this.removeFinished(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                TopActivityTracker.getInstance().setTopActivity(activity);
                if (inBackground) {
                    inBackground = false;
                    AppBackgroundListeners.getInstance().dispatchChange(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                TopActivityTracker.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Moving from activity A to B resumes B, making it top, before A stops, so only
                // stopping the current top (for example by pressing Home) sets the background
                // flag.
                if (activity == TopActivityTracker.getInstance().getTopActivity() && !inBackground) {
                    inBackground = true;
                    AppBackgroundListeners.getInstance().dispatchChange(true);
                }
            }
        });
    }

    public void addActivity(Activity activity) {
        // Drops any earlier entry for the same activity first, so an activity is listed at most
        // once.
        removeFinished(activity);
        this.activities.add(new WeakReference<>(activity));
    }

    public List<Activity> getActivities() {
        // Returns a fresh list, so callers can iterate or change it without touching the tracked
        // entries.
        List<Activity> liveActivities = new ArrayList<>();
        for (int i = 0; i < this.activities.size(); i++) {
            WeakReference<Activity> weakReference = this.activities.get(i);
            if (weakReference != null) {
                Activity activity = weakReference.get();
                if (!(activity == null || ActivityUtils.isActivityInvalid(activity))) {
                    liveActivities.add(activity);
                }
            }
        }
        return liveActivities;
    }

    public void removeFinished(Activity activity) {
        List<WeakReference<Activity>> toRemove = new ArrayList<>();
        // The null seed makes removeAll also drop any null entries in the list.
        toRemove.add(null);
        for (int i = 0; i < this.activities.size(); i++) {
            WeakReference<Activity> weakReference = this.activities.get(i);
            if (weakReference != null) {
                Activity tracked = weakReference.get();
                if (ActivityUtils.isActivityInvalid(tracked) || tracked == activity) {
                    toRemove.add(weakReference);
                }
            }
        }
        this.activities.removeAll(toRemove);
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, which the JVM does once and thread-safely.
         */
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }
}
