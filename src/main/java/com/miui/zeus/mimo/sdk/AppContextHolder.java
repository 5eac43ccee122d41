/*
 * Static fields with getters and setters and no instances: setContext stores the context and
 * creates the handler, so both getters return null until it has run, and the other setters can be
 * called at any time.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide SDK state that MimoSdk.init fills: the application context, a main-looper handler,
 * the debug flag, the trace id sent with diagnosis events and the personalised-ads flag.
 */
public final class AppContextHolder {
    /**
     * volatile, so a value set on one thread is seen by reads on any other.
     */
    private static volatile Context context;
    private static volatile Handler mainHandler;
    private static volatile boolean debugOn;
    private static volatile String traceId;
    /**
     * A constant, so isPersonalizedAdEnabled always returns true.
     */
    private static final boolean personalizedAdEnabled = true;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context and creates the main-looper handler.
     */
    public static void setContext(Context ctx) {
        // Falls back to the given context only when it has no application context; otherwise, an
        // activity passed in is not kept.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Each call makes a new handler; earlier callers keep whichever one they already read.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static String getTraceId() {
        return traceId;
    }

    public static void setTraceId(String id) {
        traceId = id;
    }

    public static boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }
}
