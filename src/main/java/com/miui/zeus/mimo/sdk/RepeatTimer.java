/*
 * Keeps one self-reposting tick on the main looper per timer instance. schedule wraps the task in
 * that tick and posts it after the first delay, and cancel removes whichever post of it is
 * pending. Because schedule cancels first, calling it twice never leaves two ticks running.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the UI thread after a delay and then once every period, until cancelled. The
 * task may touch views.
 */
public class RepeatTimer {
    public static final String TAG = "RepeatTimer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The wrapper of the current schedule, and null when nothing is scheduled.
     */
    private Runnable tick;

    /**
     * Replaces any earlier schedule of this timer.
     */
    public void schedule(long delayMs, final long periodMs, final Runnable task) {
        cancel();
        tick = new Runnable() {
            @Override
            public void run() {
                // Reposted before the task runs, so a task that cancels the timer stops it.
                handler.postDelayed(this, periodMs);
                try {
                    task.run();
                } catch (Exception e) {
                    // A failing task is only logged, and the next tick is already posted, so one
                    // exception does not end the repetition.
                    Logger.error(TAG, "timer task exception:", e);
                }
            }
        };
        handler.postDelayed(tick, delayMs);
    }

    public void cancel() {
        if (tick != null) {
            // removeCallbacks drops the pending post of this tick; when cancel runs inside the
            // task, that is the repost made just before.
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
