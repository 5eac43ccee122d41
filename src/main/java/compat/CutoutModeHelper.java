package compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

/**
 * Sets how a window lays out around the display cutout. The field exists from API 28 on, so
 * callers check the version first.
 */
public final class CutoutModeHelper {
    private CutoutModeHelper() {
    }

    /**
     * Mode 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES: content extends into the cutout on the
     * short edges.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
