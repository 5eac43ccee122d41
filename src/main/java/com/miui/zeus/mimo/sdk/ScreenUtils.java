/*
 * Static helpers. dpToPx scales by the display density and rounds. forceOrientation pins an
 * activity to the orientation it has now.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Screen size conversions and orientation locking.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5, plus 0.5 is 28.0, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Locks the activity to the side (landscape or portrait) it shows now, so a template laid out
     * for it does not rotate. Returns false for a null activity.
     */
    public static boolean forceOrientation(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // The sensor variants still let the screen turn between the two landscape, or the two
        // portrait, directions.
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        return true;
    }
}
