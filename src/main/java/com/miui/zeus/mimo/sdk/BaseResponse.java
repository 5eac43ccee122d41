/*
 * The constructor parses the JSON once, stores code, message and extra with lenient opt reads,
 * then calls parseJson so a subclass can read its own keys; hasContent and hasAdInfos report false
 * unless a subclass overrides them.
 */
package com.miui.zeus.mimo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"code": 0 for success, "message": text, "extra": {...}, ...}. The constructor
 * parses the text and hands the object to parseJson for the subclass's own keys.
 */
public abstract class BaseResponse {
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRA = "extra";

    private final int code;
    private final String message;
    private final JSONObject extra;

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public BaseResponse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optInt gives 0 when "code" is missing, which isSuccess then treats as success; a missing
        // message reads as "", and a missing extra as null.
        code = object.optInt(KEY_CODE);
        message = object.optString(KEY_MESSAGE);
        extra = object.optJSONObject(KEY_EXTRA);
        // Runs during construction, before a subclass's own field initialisers, which run
        // afterwards and would overwrite any field that parseJson set and that also has an
        // initialiser.
        parseJson(object);
    }

    public void parseJson(JSONObject json) {
    }

    public boolean hasAdInfos() {
        return false;
    }

    /** A response has content when it carries ads. */
    public boolean hasContent() {
        return hasAdInfos();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getExtra() {
        return extra;
    }
}
