/*
 * Wraps a server ad reply: BaseResponse receives the raw string, and parseJson pulls out the
 * trigger id, SDK control object, cache asset array and the ad list. The ad list is read as text,
 * transformed by NativeUtils and then mapped by Gson onto BaseAdInfo objects. getAdInfos hands
 * that list out only when the response reports success and the list is non-empty.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miui.zeus.jni.NativeUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends BaseResponse {
    public static final String KEY_AD_INFOS = "adInfos";
    public static final String KEY_CACHE_ASSETS = "cacheAssets";
    public static final String KEY_TRIGGER_ID = "triggerId";
    public static final String TAG = "AdResponse";
    public static final String KEY_AD_SDK_CONTROL = "adSdkControl";
    public List<BaseAdInfo> adInfos;
    public JSONObject adSdkControl;
    public JSONArray cacheAssets;
    public JSONObject json;
    public String triggerId;

    public static AdResponse fromJson(String str) throws JSONException {
        return new AdResponse(str);
    }

    public AdResponse(String str) throws JSONException {
        super(str);
    }

    @Override
    public void parseJson(JSONObject object) {
        // Any failure is logged and keeps the fields already set, so a response still has, for
        // example, its triggerId if a later step fails.
        try {
            this.json = object;
            // optString yields an empty string, not null, when triggerId is absent, while the
            // optJSONObject and optJSONArray calls below yield null.
            this.triggerId = object.optString("triggerId");
            this.adSdkControl = this.json.optJSONObject("adSdkControl");
            this.cacheAssets = this.json.optJSONArray("cacheAssets");
            this.adInfos = parseAdInfos(this.json.optString(KEY_AD_INFOS));
        } catch (Exception e) {
            Logger.error(TAG, "parse exception", e);
        }
    }

    @Override
    public boolean hasAdInfos() {
        return this.adInfos != null && this.adInfos.size() > 0;
    }

    public List<BaseAdInfo> getAdInfos() {
        // Returns null both for a failed response and for an empty or missing list, so callers
        // need not check isSuccess separately.
        if (!isSuccess() || !hasAdInfos()) {
            return null;
        }
        return this.adInfos;
    }

    public JSONObject getAdSdkControl() {
        return this.adSdkControl;
    }

    public JSONObject getJson() {
        return this.json;
    }

    public String getTriggerId() {
        return this.triggerId;
    }

    public boolean hasCacheAssets() {
        return this.cacheAssets != null && this.cacheAssets.length() > 0;
    }

    private List<BaseAdInfo> parseAdInfos(String str) {
        List<BaseAdInfo> list = null;
        // A missing adInfos key reaches here as an empty string and yields null without calling
        // NativeUtils.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // The raw value goes through NativeUtils before Gson parses it.
            list = GsonHolder.getGson().fromJson(NativeUtils.a(str, true), new TypeToken<List<BaseAdInfo>>() {
            }.getType());
        } catch (Throwable th) {
            // Catching Throwable also covers Errors raised by the native call; the method then
            // returns null.
            Logger.error(TAG, "parseResponse Exception e:", th);
        }
        return list;
    }
}
