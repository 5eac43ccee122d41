// Stand-in for the analytics SDK's action (outside code): an ordered set of named parameters.
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        params.put(key, value);
        return this;
    }

    /** A copy of the parameters added so far. */
    public Map<String, Object> getParams() {
        return new LinkedHashMap<>(params);
    }
}
