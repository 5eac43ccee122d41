/*
 * Sends diagnosis events to an analytics library without blocking the caller. The static
 * initializer sets up one shared Analytics instance from the app context the first time the class
 * is used. trackAdDiagnosis and trackDiagnosis build a custom action through buildDiagnosisAction,
 * which adds the event fields and then the common app and network params. trackAction checks the
 * global enabled flag and its input, then queues the track call on a background executor.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.ad.mediation.sdk.SdkInitializer;

public final class AnalyticsTracker {

    public static final String TAG = "AnalyticsTracker";
    public static Analytics analytics;
    /**
     * Read by trackAction with no synchronization; when false, trackAction returns at once,
     * although callers such as trackDiagnosis have already built the action.
     */
    public static boolean enabled = true;

    static {
        // Runs once, on first use of the class, before any static method; it turns off library
        // self-update and takes debug mode from AppContextHolder.
        SdkInitializer.init();
        Analytics.setUpdateEnable(false);
        analytics = Analytics.getInstance(AppContextHolder.getContext());
        analytics.setDebugOn(AppContextHolder.isDebugOn());
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static LogEvent.IdType getIdType() {
        return getGuidIdType();
    }

    public static LogEvent.IdType getGuidIdType() {
        return LogEvent.IdType.TYPE_GUID;
    }

    public static void trackAction(String key, Action action) {
        if (!enabled) {
            return;
        }

        // Input is checked on the caller's thread, so an empty key or null action is only logged
        // and never queued.
        if (action == null || TextUtils.isEmpty(key)) {
            Logger.warn(TAG, "Empty config key or null action");
            return;
        }
        ThreadPools.BACKGROUND_EXECUTOR.execute(new TrackTask(TAG, "doTrack") {
            @Override
            public void execute() throws Exception {
                // Runs later on the background executor; a thrown exception goes to TrackTask,
                // because trackAction has already returned.
                getAnalytics().getTracker(key).track("com.miui.systemAdSolution", action, getIdType());
            }
        });
    }

    public static void trackAdDiagnosis(String upId, BaseAdInfo info, String event, String status, long beginTime,
                                        String message) {
        Context ctx = AppContextHolder.getContext();
        // info is dereferenced here, so a null info throws NullPointerException on the caller's
        // thread.
        Action action = buildDiagnosisAction(upId, info.getFirstAssetUrl(), beginTime, ctx, event, status,
                String.valueOf(info.getId()), message);
        trackAction("systemadsolution_sdkdiagnosislog", action);
    }

    /**
     * track sdk diagnosis without adInfo
     */
    public static void trackDiagnosis(String upId, String eventType, String result, long beginTime, String message) {
        Context ctx = AppContextHolder.getContext();
        // Passing empty strings for url and adId keeps those params present but blank.
        Action action = buildDiagnosisAction(upId, "", beginTime, ctx, eventType, result, "", message);
        trackAction("systemadsolution_sdkdiagnosislog", action);
    }

    public static Action buildDiagnosisAction(String upId, String url, long beginTime, Context ctx,
                                              String eventType, String result, String adId, String message) {
        // lat is the time in milliseconds since beginTime: a beginTime 1500 ms before now gives
        // lat 1500.
        long elapse = System.currentTimeMillis() - beginTime;
        Action action = Actions.newCustomAction()
                .addParam("e", eventType)
                .addParam("upId", upId)
                .addParam("url", url)
                .addParam("lat", elapse)
                .addParam("r", result)
                .addParam("adId", adId)
                .addParam("msg", message);
        addCommonParams(ctx, action);
        return action;
    }

    /**
     * Changes the passed action in place; the fluent return value is ignored.
     */
    public static void addCommonParams(Context ctx, Action action) {
        action.addParam("pn", ctx.getPackageName())
                .addParam("ver", "5.2.7")
                .addParam("n", NetworkUtils.getActiveNetworkType(ctx))
                .addParam("traceId", AppContextHolder.getTraceId())
                .addParam("biz", "mimo");
    }

    public static void setEnabled(boolean enabled) {
        AnalyticsTracker.enabled = enabled;
    }
}
