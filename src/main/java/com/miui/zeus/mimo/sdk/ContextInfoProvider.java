/*
 * Builds a one-key JSON object that carries the caller's union SDK request type, for the context
 * part of the client info sent with ad requests.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "context" section of the client info: how the app asks for ads. The server checks
 * unionSdkRequestType ("0" template ads, "1" native) against the placement's kind.
 */
public final class ContextInfoProvider {
    public static final String TAG = "ContextInfoProvider";
    public static final String KEY_UNION_SDK_REQUEST_TYPE = "unionSdkRequestType";

    private ContextInfoProvider() {
    }

    public static JSONObject build(Context context, String unionSdkRequestType) {
        JSONObject result = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null request type gives an empty
            // object rather than a null entry.
            result.put(KEY_UNION_SDK_REQUEST_TYPE, unionSdkRequestType);
        } catch (JSONException e) {
            Logger.error(TAG, "build exception", e);
        }
        return result;
    }
}
