/*
 * A static map with no instances: put and get are the only entry points, so any screen in the
 * process can hand an ad to another by a string key alone.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide id-to-ad store. A view that opens an activity stores the ad under a fresh id and
 * passes only the id ("identify_id"); the activity looks the ad up here.
 */
public final class AdInfoStore {
    /**
     * ConcurrentHashMap lets a view store and an activity read from different threads; it rejects
     * null keys and values, which is why put and get check for null first.
     */
    private static final Map<String, BaseAdInfo> AD_INFOS = new ConcurrentHashMap<>();

    private AdInfoStore() {
    }

    /** Null ids or ads are ignored. */
    public static void put(String identifyId, BaseAdInfo adInfo) {
        if (identifyId != null && adInfo != null) {
            AD_INFOS.put(identifyId, adInfo);
        }
    }

    /** The ad stored under the id, or null. */
    public static BaseAdInfo get(String identifyId) {
        return identifyId == null ? null : AD_INFOS.get(identifyId);
    }
}
