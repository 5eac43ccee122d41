package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {
    public final List<WeakReference<Activity>> activities = new ArrayList();
    public boolean inBackground;

    private boolean isForeground() {
        return this.inBackground;
    }

    public static ActivityTracker getInstance() {
        return Holder.getInstance();
    }

    public boolean isAppForeground() {
        return !this.inBackground;
    }

    public void register(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override // android.app.Application.ActivityLifecycleCallbacks
            public void onActivityCreated(Activity activity, Bundle bundle) {
                TopActivityTracker.getInstance().setTopActivity(activity);
                ActivityTracker.this.addActivity(activity);
            }

            @Override // android.app.Application.ActivityLifecycleCallbacks
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.this.removeFinished(activity);
            }

            @Override // android.app.Application.ActivityLifecycleCallbacks
            public void onActivityPaused(Activity activity) {
            }

            @Override // android.app.Application.ActivityLifecycleCallbacks
            public void onActivityResumed(Activity activity) {
                TopActivityTracker.getInstance().setTopActivity(activity);
                if (ActivityTracker.this.isForeground()) {
                    ActivityTracker.setForeground(ActivityTracker.this, false);
                    NetworkChangeListeners.getInstance().dispatchChange(false);
                }
            }

            @Override // android.app.Application.ActivityLifecycleCallbacks
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override // android.app.Application.ActivityLifecycleCallbacks
            public void onActivityStarted(Activity activity) {
                TopActivityTracker.getInstance().setTopActivity(activity);
            }

            @Override // android.app.Application.ActivityLifecycleCallbacks
            public void onActivityStopped(Activity activity) {
                if (activity == TopActivityTracker.getInstance().getTopActivity() && !ActivityTracker.this.isForeground()) {
                    ActivityTracker.setForeground(ActivityTracker.this, true);
                    NetworkChangeListeners.getInstance().dispatchChange(true);
                }
            }
        });
    }

    private static boolean setForeground(ActivityTracker activityTracker, boolean z) {
        activityTracker.inBackground = z;
        return z;
    }

    public void addActivity(Activity activity) {
        removeFinished(activity);
        this.activities.add(new WeakReference<>(activity));
    }

    public List<Activity> getActivities() {
        ArrayList arrayList = new ArrayList();
        for (int i2 = 0; i2 < this.activities.size(); i2++) {
            WeakReference<Activity> weakReference = this.activities.get(i2);
            if (weakReference != null) {
                Activity activity = weakReference.get();
                if (!(activity == null || ActivityUtils.isActivityInvalid(activity))) {
                    arrayList.add(activity);
                }
            }
        }
        return arrayList;
    }

    public void removeFinished(Activity activity) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(null);
        for (int i2 = 0; i2 < this.activities.size(); i2++) {
            WeakReference<Activity> weakReference = this.activities.get(i2);
            if (weakReference != null) {
                Activity activity2 = weakReference.get();
                if (ActivityUtils.isActivityInvalid(activity2) || activity2 == activity) {
                    arrayList.add(weakReference);
                }
            }
        }
        this.activities.removeAll(arrayList);
    }

    public static class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }
}
