// Stand-in for the analytics SDK (outside code): written from the ad SDK's calls. It keeps one
// tracker per config key; the trackers record what they are given instead of uploading it.
package com.xiaomi.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static volatile Analytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /** Whether the SDK may update itself; this stand-in never updates. */
    public static void setUpdateEnable(boolean enable) {
    }

    public void setDebugOn(boolean on) {
        Log.d("Analytics", "debug " + on);
    }

    public synchronized Tracker getTracker(String configKey) {
        Tracker tracker = trackers.get(configKey);
        if (tracker == null) {
            tracker = new Tracker(configKey);
            trackers.put(configKey, tracker);
        }
        return tracker;
    }
}
