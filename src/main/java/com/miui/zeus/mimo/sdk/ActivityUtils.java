/*
 * Stateless static checks that code holding a View or an Activity uses before touching an
 * activity's window, all of which treat a null activity as unusable.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds a view's activity and tells whether an activity can still show things.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * The activity behind the view's context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        // An Activity is itself a ContextWrapper, so it is caught inside the loop before
        // unwrapping; reaching a base context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True for null or a finishing activity. */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** True for null or a destroyed activity. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True for null, a finishing or a destroyed activity. */
    public static boolean isActivityInvalid(Activity activity) {
        // For a null activity, isActivityFinished already returns true, so the short-circuit keeps
        // isDestroyed from being called on null.
        return isActivityFinished(activity) || activity.isDestroyed();
    }
}
