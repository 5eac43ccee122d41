/*
 * Wraps a view in a CustomPopupWindow inset from the screen sides, shows it near the top of the
 * view's activity, then schedules its own dismissal on the main looper. The timeout runnable and
 * dismiss share one handler, so a manual dismiss also cancels the pending timeout.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a view in a popup window at the top of its activity and dismisses it by itself after the
 * display duration (ms).
 */
public class PopupWindowHolder {
    public static final String TAG = "PopupWindowHolder";
    private static final float SIDE_MARGIN_DP = 12f;
    private static final float TOP_MARGIN_DP = 24f;

    private final View view;
    private final long duration;
    private final CustomPopupWindow window;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private PopupWindowHolder(View view, long duration) {
        this.view = view;
        this.duration = duration;
        // The width is the screen width minus a margin on each side; for example, a 1080 px screen
        // with 36 px margins gives 1008 px.
        int width = ApkInstaller.getScreenWidth(view.getContext())
                - ScreenUtils.dpToPx(view.getContext(), SIDE_MARGIN_DP) * 2;
        this.window = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The view's context must be the activity it is shown on. */
    public static PopupWindowHolder create(View view, long duration) {
        return new PopupWindowHolder(view, duration);
    }

    /** Shows the popup on the activity's window unless that activity is gone. */
    public void show() {
        // The view's context is both the host activity and what gets checked, so a view built with
        // an application context is never shown.
        if (!(view.getContext() instanceof Activity)
                || ActivityUtils.isActivityInvalid((Activity) view.getContext())) {
            Logger.warn(TAG, "no live activity to show on");
            return;
        }
        try {
            View anchor = ((Activity) view.getContext()).getWindow().getDecorView();
            window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    ScreenUtils.dpToPx(view.getContext(), TOP_MARGIN_DP));
            // The timer starts only after a successful show; a duration of 0 dismisses the popup
            // on the next pass of the main loop.
            handler.postDelayed(timeout, duration);
        } catch (Exception e) {
            Logger.error(TAG, "show", e);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(timeout);
        try {
            window.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "dismiss", e);
        }
    }
}
