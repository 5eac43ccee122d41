/*
 * Holds the parameters of one ad request and renders upId, adCount and unionSdkRequestType as a
 * JSON object string; loadCallback is never included.
 */
package com.miui.zeus.mimo.sdk;

import org.json.JSONObject;

public class AdRequestParams {
    public static final int REQUEST_TYPE_DEFAULT = 1;
    public static final String KEY_UP_ID = "upId";
    public static final String KEY_AD_COUNT = "adCount";
    public static final String KEY_UNION_SDK_REQUEST_TYPE = "unionSdkRequestType";
    public static final String TAG = "AdRequestParams";

    public String upId;

    public int adCount = 1;

    public AdLoadCallback loadCallback;

    public String unionSdkRequestType;

    @Override
    public String toString() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // org.json drops a key whose value is null, so an unset upId or request type is simply
            // absent, e.g. {"adCount":1}.
            json.put(KEY_UP_ID, upId);
            json.put(KEY_AD_COUNT, adCount);
            json.put(KEY_UNION_SDK_REQUEST_TYPE, unionSdkRequestType);
        } catch (Exception e) {
            Logger.error(TAG, "toString():", e);
        }
        if (json != null)
            return json.toString();
        return "";
    }
}
