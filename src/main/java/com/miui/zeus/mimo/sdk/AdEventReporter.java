/*
 * Each trackEvent turns one event and its ad into a JSON record, then, under a lock shared by all
 * instances, reads the stored array, appends the record, trims the oldest entries and writes the
 * text back. getEvents is that same read, so callers see exactly what the next trackEvent will
 * extend. JSON errors are logged and never thrown.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records ad events (view, click, download, install, launch) for one ad at a time. The events are
 * kept in the SharedPreferences file named by the config (e.g. "mimosdk_adfeedback") under
 * {@link #KEY_EVENTS}, as a JSON array of the latest {@link #MAX_EVENTS} records.
 */
public class AdEventReporter<T extends BaseAdInfo> {
    public static final String TAG = "AdEventReporter";
    public static final String KEY_EVENTS = "events";
    public static final int MAX_EVENTS = 100;
    /**
     * Static, so two reporters for the same file cannot interleave their read-append-write steps
     * and drop each other's record.
     */
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;
    private final String config;

    public AdEventReporter(Context context, String config) {
        this.config = config;
        // Uses the application context, so the reporter never keeps an activity alive.
        this.preferences = context.getApplicationContext().getSharedPreferences(config, Context.MODE_PRIVATE);
    }

    public void trackEvent(AdEvent event, T adInfo) {
        trackEvent(event, adInfo, null);
    }

    /**
     * Appends one record: the event, the ad's id and upId, the time and, for clicks, the touch.
     * A null event or ad is only logged.
     */
    public void trackEvent(AdEvent event, T adInfo, TouchInfo touchInfo) {
        if (event == null || adInfo == null) {
            Logger.warn(TAG, "trackEvent without event or ad: " + event);
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("event", event.value());
            record.put("adId", adInfo.getId());
            record.put("upId", adInfo.getUpId());
            record.put("time", System.currentTimeMillis());
            if (touchInfo != null) {
                record.put("downX", touchInfo.downX).put("downY", touchInfo.downY)
                        .put("upX", touchInfo.upX).put("upY", touchInfo.upY)
                        .put("width", touchInfo.width).put("height", touchInfo.height)
                        .put("screenX", touchInfo.screenX).put("screenY", touchInfo.screenY);
            }
            // The read, append, trim and write must stay inside one lock; otherwise, a record
            // added between the read and the write would be lost.
            synchronized (LOCK) {
                JSONArray events = getEvents();
                events.put(record);
                // With 100 records stored, the 101st append makes the length 101, and one pass
                // removes index 0, the oldest, leaving 100.
                while (events.length() > MAX_EVENTS) {
                    events.remove(0);
                }
                // apply updates the in-memory preferences at once and writes the file later, so a
                // following getEvents already sees the new record.
                preferences.edit().putString(KEY_EVENTS, events.toString()).apply();
            }
            Logger.debug(TAG, config, " trackEvent ", event.value());
        } catch (JSONException e) {
            Logger.error(TAG, "trackEvent " + event, e);
        }
    }

    /** The stored records, oldest first. */
    public JSONArray getEvents() {
        try {
            // A missing key reads as "[]", giving an empty array; unparseable text also yields an
            // empty array, and the next trackEvent then overwrites it with only the new record.
            return new JSONArray(preferences.getString(KEY_EVENTS, "[]"));
        } catch (JSONException e) {
            Logger.warn(TAG, "stored events unreadable", e);
            return new JSONArray();
        }
    }
}
