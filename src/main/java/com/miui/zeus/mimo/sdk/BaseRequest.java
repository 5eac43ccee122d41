/*
 * Runs one signed HTTP API call and turns its body into a typed result. A subclass supplies the
 * path, builds the HttpRequest and parses the text. execute first stores the context, key and
 * token in fields so buildRequest can read them. It then signs the request, sends it through an
 * HttpTransport, calls the onResponse hook and classifies the parsed response. Every outcome,
 * thrown exceptions included, comes back as an AdResponse2 instead of propagating.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.json.JSONObject;

public abstract class BaseRequest<T extends BaseResponse> {

    private static final String TAG = "BaseRequest";
    private static final String SIGN_PARAM = "sign";
    private static final String APP_KEY_PARAM = "appKey";
    public final String url;
    public String appKey;
    public String appToken;
    public Context context;
    /**
     * Wall-clock time of construction; unlike the startTime taken in execute, it includes any wait
     * before the request is sent.
     */
    public final long createTime;
    /**
     * Replaced by each call of the two Context-first execute overloads, with null from the
     * three-argument one; the transport overload leaves it as it was.
     */
    public JSONObject params;

    public abstract String getApiPath();

    public abstract HttpRequest buildRequest();

    public abstract T parseResponse(String response);

    /**
     * Hook that gets the raw result and the time taken just before sending, before the body is
     * parsed; by default it does nothing. Anything it throws turns the whole call into an
     * EXCEPTION failure.
     */
    public void onResponse(HttpResult result, long startTime) {

    }

    public final JSONObject getParams() {
        return params;
    }

    public final String getLogTag() {
        // For example, an API path "/v1/x" gives the tag "/v1/x@BaseRequest".
        return getApiPath() + "@" + TAG;
    }

    /**
     * Checks run in a fixed order, and the first that fails decides the error. An empty body gives
     * NULL_RESPONSE, text the subclass can't parse gives INVALID_RESPONSE, a response not marked
     * successful gives SERVER, and one without content gives NO_CONTENT. The last two keep the
     * parsed response in the failure.
     */
    private AdResponse2<T> parseResult(HttpResult result) {
        String responseText = readBody(result);
        if (TextUtils.isEmpty(responseText)) {
            Logger.warn(getLogTag(), "response null");
            return AdResponse2.failure(com.miui.zeus.mimo.sdk.server.http.Error.NULL_RESPONSE);
        }

        T response = parseResponse(responseText);
        if (response == null) {
            Logger.warn(getLogTag(), "response invalid");
            return AdResponse2.failure(com.miui.zeus.mimo.sdk.server.http.Error.INVALID_RESPONSE);
        }

        if (!response.isSuccess()) {
            Logger.warn(getLogTag(), "response error, message: " + response.getMessage());
            return AdResponse2.failure(response, com.miui.zeus.mimo.sdk.server.http.Error.SERVER);
        }

        if (!response.hasContent()) {
            Logger.warn(getLogTag(), "response no content");
            return AdResponse2.failure(response, com.miui.zeus.mimo.sdk.server.http.Error.NO_CONTENT);
        }

        return AdResponse2.success(response);
    }

    public BaseRequest(String url) {
        if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("url can't be null");
        this.url = url;
        this.createTime = System.currentTimeMillis();
    }

    public final AdResponse2<T> execute(Context context, String appkey, String appToken) {
        return execute(context, appkey, appToken, null);
    }

    public final AdResponse2<T> execute(Context context, String appKey, String appToken, JSONObject params) {
        this.params = params;
        return execute(new HttpExecutor(), context, appKey, appToken);
    }

    public final AdResponse2<T> execute(HttpTransport transport, Context context, String appKey, String appToken) {
        // The fields are set before buildRequest, which may read them; each call overwrites
        // whatever the previous call left.
        try {
            this.context = context;
            this.appKey = appKey;
            this.appToken = appToken;
            HttpRequest request = buildRequest();
            signRequest(request);
            Logger.info(getLogTag(), "HttpRequest: " + request.toString());
            long startTime = System.currentTimeMillis();
            HttpResult result = transport.execute(request);
            onResponse(result, startTime);
            return parseResult(result);
        } catch (Exception e) {
            Logger.error(getLogTag(), "request exception", e);
            return AdResponse2.failure(com.miui.zeus.mimo.sdk.server.http.Error.EXCEPTION);
        }
    }

    /**
     * Returns null when there is no result, no body stream or no bytes read; new String decodes
     * with the platform default charset.
     */
    private String readBody(HttpResult result) {
        if (result != null && result.getBody() != null) {
            byte[] responseBytes = StreamUtils.readBytes(result.getBody());
            if (responseBytes != null) {
                String responseText = new String(responseBytes);
                Logger.info(getLogTag(), String.format("HttpResponse: %s", responseText));
                return responseText;
            }
        }
        return null;
    }

    private void signRequest(HttpRequest request) {
        if (request == null) {
            Logger.warn(getLogTag(), "HttpRequest is null, skip sign");
            return;
        }

        // Without both credentials the request goes out with neither appKey nor sign.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appToken)) {
            Logger.warn(getLogTag(), "No appKey or appToken, maybe need one");
            return;
        }
        // appKey is added before the signature is computed, so getParameters already holds it and
        // the signature covers it.
        request.addParameter(APP_KEY_PARAM, appKey);
        request.addParameter(SIGN_PARAM, SignUtils.sign(request.getMethod(), request.getPath(),
                request.getParameters(), appToken));
    }
}
