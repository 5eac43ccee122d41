/*
 * Builds and sends one ad-slot request as a form POST and records diagnosis events about its
 * outcome. request stores the context, slot parameters and start times in fields, then calls
 * execute from BaseRequest; the overridden hooks buildRequest, parseResponse and onResponse read
 * those fields. buildRequest packs device, user, app, slot, SDK and timing data into one JSON
 * object, which travels as a single form parameter beside the slot id, API version and a nonce.
 * parseResponse turns the body into an AdResponse and may switch diagnosis tracking on or off.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.SystemClock;

import com.miui.zeus.jni.NativeUtils;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfoRequest extends BaseRequest<AdResponse> {
    public static final String TAG = "AdInfoRequest";
    public static final String REQUEST_TOKEN = "REQUEST_SECRET_PLACEHOLDER";
    public static final String UNION_TYPE = "UNION";

    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";

    public static final String UP_ID_KEY = "upId";
    public static final String API_VERSION_KEY = "v";
    public static final String CLIENT_INFO_KEY = "clientInfo";

    public static final String DEVICE_INFO_KEY = "deviceInfo";
    public static final String APP_INFO_KEY = "appInfo";
    public static final String CONTEXT_KEY = "context";
    public static final String MIMO_ID_KEY = "mimoID";

    public static final String NONCE_KEY = "nonce";
    public static final String TIMESTAMP_KEY = "ts";
    public static final String USER_INFO_KEY = "userInfo";

    public static final String IMP_REQUESTS_KEY = "impRequests";
    public static final String TAG_ID_KEY = "tagId";
    public static final String ADS_COUNT_KEY = "adsCount";
    public static final String AD_SDK_INFO_KEY = "adSdkInfo";
    public static final String SDK_VERSION_KEY = "version";

    public Context context;
    /**
     * Elapsed-realtime reading taken at the start of request.
     */
    public long elapsedStart;
    /**
     * Wall-clock minus elapsed time at the start, so adding it to an elapsed reading gives
     * wall-clock milliseconds.
     */
    public long timeOffset;
    /**
     * Wall-clock start time, attached to each diagnosis event for this request.
     */
    public long requestTime;
    public AdRequestParams slotParams;

    public AdInfoRequest(String url) {
        super(url);
    }

    @Override
    public String getApiPath() {
        return TAG;
    }

    /**
     * slotParams must be non-null. Both the diagnosis calls and buildRequest read it.
     */
    public AdResponse2<AdResponse> request(Context context, AdRequestParams slotParams) {
        elapsedStart = SystemClock.elapsedRealtime();
        // Example: elapsed 5000 ms and wall clock 905000 ms give an offset of 900000, and
        // buildRequest adds them back to send ts = 905 seconds.
        timeOffset = System.currentTimeMillis() - elapsedStart;
        this.context = context;
        this.slotParams = slotParams;
        requestTime = System.currentTimeMillis();
        // The fields above must be set first, because buildRequest and the diagnosis calls read
        // context, slotParams and the times.
        AdResponse2<AdResponse> adResponse2 = sendRequest();
        //log diagnosis
        if (adResponse2 != null) {
            // A null result records no diagnosis. Otherwise the detail is empty on success, a
            // non-zero result code as text (3 becomes "3"), or the error's enum name.
            if (adResponse2.isSuccessful()) {
                AnalyticsTracker.trackDiagnosis(this.slotParams.upId, "REQUEST",
                        "request_success", requestTime, "");
            } else {
                if (adResponse2.getResult() != null && adResponse2.getResult().getCode() != 0) {
                    AnalyticsTracker.trackDiagnosis(this.slotParams.upId, "REQUEST",
                            "request_error", requestTime, adResponse2.getResult().getCode() + "");
                } else {
                    AnalyticsTracker.trackDiagnosis(this.slotParams.upId, "REQUEST",
                            "request_error", requestTime, adResponse2.getError().name());
                }
            }
        }
        return adResponse2;
    }

    /**
     * Sends with the UNION type and the REQUEST_TOKEN constant, using the context stored by
     * request.
     */
    public AdResponse2<AdResponse> sendRequest() {
        return execute(context, UNION_TYPE, REQUEST_TOKEN);
    }

    /**
     * Any exception, including one from parsing the body, is logged, reported as request_exception
     * with its message, and turned into a null result. Diagnosis tracking changes only on a
     * successful response that has an extra object, and an extra without the diagnosis key turns
     * it on.
     */
    @Override
    public AdResponse parseResponse(String httpResponse) {
        try {
            AdResponse adResponse = AdResponse.fromJson(httpResponse);
            if (adResponse.isSuccess() && adResponse.getExtra() != null) {
                boolean isEnabled = adResponse.getExtra().optBoolean("diagnosis", true);
                AnalyticsTracker.setEnabled(isEnabled);
            }
            return adResponse;
        } catch (Exception e) {
            Logger.error(TAG, "parseHttpResponse Exception:", e);
            AnalyticsTracker.trackDiagnosis(slotParams.upId, "REQUEST",
                    "request_exception", requestTime, e.getMessage());
        }
        return null;
    }

    @Override
    public HttpRequest buildRequest() {
        HttpRequest httpRequest = HttpRequest.create(url);
        httpRequest.setMethod(HttpRequest.Method.POST);
        httpRequest.addHeader("Content-Type", FORM_CONTENT_TYPE);
        JSONObject object = new JSONObject();
        this.putSafely(object, DEVICE_INFO_KEY, ReportInfoBuilder.buildDeviceInfo(context, timeOffset, elapsedStart));
        this.putSafely(object, USER_INFO_KEY, ReportInfoBuilder.buildCommonUserInfo(context));
        this.putSafely(object, APP_INFO_KEY, ReportInfoBuilder.buildCommonApplicationInfo(context));
        this.putSafely(object, IMP_REQUESTS_KEY, buildImpRequests());
        this.putSafely(object, AD_SDK_INFO_KEY, buildAdSdkInfo());
        // Start time in whole seconds, rounded down by integer division.
        this.putSafely(object, TIMESTAMP_KEY, (timeOffset + elapsedStart) / 1000);
        this.putSafely(object, CONTEXT_KEY, ContextInfoProvider.build(context, slotParams.unionSdkRequestType));

        // The serialized JSON goes through NativeUtils.a before being sent as clientInfo; slot id,
        // API version and a fresh nonce go as plain parameters.
        httpRequest.addParameter(CLIENT_INFO_KEY, NativeUtils.a(object.toString()));
        httpRequest.addParameter(UP_ID_KEY, slotParams.upId);
        httpRequest.addParameter(API_VERSION_KEY, String.valueOf(ApiConfig.VERSION));
        httpRequest.addParameter(NONCE_KEY, IdGenerator.generateId());

        // The full request is logged only in debug mode.
        if (AppContextHolder.isDebugOn()) {
            Logger.debug(TAG, "request is : ", httpRequest.toString());
        }

        return httpRequest;
    }

    /**
     * Base handling runs first. A non-null but unsuccessful HTTP result is then reported as
     * http_error with its status code, timed by the startTime passed in rather than requestTime.
     */
    @Override
    public void onResponse(HttpResult httpResponse, long startTime) {
        super.onResponse(httpResponse, startTime);
        if (httpResponse != null && !httpResponse.isSuccess()) {
            Logger.error(TAG, "http response unsuccessful");
            AnalyticsTracker.trackDiagnosis(slotParams.upId, "REQUEST",
                    "http_error", startTime, "responseCodeError : " + httpResponse.getResponseCode());
        }
    }

    /**
     * Swallows any exception from put, so a failing entry is left out of the JSON instead of
     * aborting the request.
     */
    private void putSafely(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns one entry with the slot id and ad count, or an empty array if building the entry
     * throws.
     */
    private JSONArray buildImpRequests() {
        JSONArray impRequests = new JSONArray();
        try {
            JSONObject impRequest = new JSONObject();
            impRequest.put(TAG_ID_KEY, slotParams.upId);
            impRequest.put(ADS_COUNT_KEY, slotParams.adCount);
            impRequests.put(impRequest);
        } catch (Exception e) {
            Logger.error(TAG, "buildImpRequest exception:", e);
        }
        return impRequests;
    }

    private JSONObject buildAdSdkInfo() {
        JSONObject adSdk = new JSONObject();
        try {
            adSdk.put(SDK_VERSION_KEY, "5.2.7");
        } catch (Exception e) {
        }
        return adSdk;
    }
}
