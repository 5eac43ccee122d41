// Stand-in for the analytics SDK's tracker (outside code): it records every tracked action in
// memory (readable through getEvents) and logs it, instead of uploading it.
package com.xiaomi.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String configKey;
    private final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    Tracker(String configKey) {
        this.configKey = configKey;
    }

    /** Records the action's parameters, with the package and id type it was tracked under. */
    public void track(String packageName, Action action, LogEvent.IdType idType) {
        Map<String, Object> event = action.getParams();
        event.put("_package", packageName);
        event.put("_idType", idType.name());
        events.add(event);
        Log.d("Analytics", configKey + " " + event);
    }

    public List<Map<String, Object>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
