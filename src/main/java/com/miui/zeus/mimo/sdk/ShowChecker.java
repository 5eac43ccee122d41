/*
 * A self-reposting visibility poll. Each run asks ViewUtils whether at least half of the view is
 * visible. If so, it reports once and stops. Otherwise it posts this same instance again on the
 * same handler.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.view.View;

/**
 * Posted on a handler; reports the show once the view is attached and at least half of it is
 * visible, and checks again every CHECK_INTERVAL_MS until then. Removing it from the handler stops
 * the checks.
 */
public class ShowChecker implements Runnable {
    public static final String TAG = "ShowChecker";
    public static final long CHECK_INTERVAL_MS = 500;
    public static final double VISIBLE_RATIO = 0.5;

    private final Handler handler;
    private final View view;
    private final ShowCallback callback;

    public ShowChecker(Handler handler, View view, ShowCallback callback) {
        this.handler = handler;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null view ends the checks without a report, because nothing is reposted.
        if (view == null) {
            return;
        }
        if (ViewUtils.isVisibleEnough(view, VISIBLE_RATIO)) {
            Logger.debug(TAG, "view shown");
            // A null callback still ends the checks, and the show is then only logged.
            if (callback != null) {
                callback.onAdShow();
            }
        } else {
            // There is no attempt limit. A view that becomes visible 3 s after the first run is
            // checked 6 more times and reported on the sixth repost.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    }

    /**
     * Called once, on the handler's thread, when the view shows.
     */
    public interface ShowCallback {
        void onAdShow();
    }
}
