/*
 * Keeps one static main-looper Handler for the process; each call posts to the end of the queue,
 * so work runs in order but never inline, even from the main thread.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work that touches views to the main looper.
 */
public final class AdExecutors {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AdExecutors() {
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
