/*
 * Describes one HTTP call before it is sent: it is built with create and then given a method,
 * headers and form parameters, which a sender reads back through the getters. Both maps are
 * LinkedHashMaps, so iteration follows insertion order, which keeps the parameter order stable for
 * anything that serializes or signs them.
 */
package com.miui.zeus.mimo.sdk.server.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call to make: URL, method, headers and form parameters (kept in the order added).
 */
public class HttpRequest {
    public static final String TAG = "HttpRequest";

    /** The methods the ad API uses. */
    public enum Method {
        GET, POST
    }

    private final String url;
    private Method method = Method.GET;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> parameters = new LinkedHashMap<>();

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create(String url) {
        return new HttpRequest(url);
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Returns the live map, so edits through it change this request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Adds a form parameter; a second value under the same name replaces the first. */
    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /** The URL's path, e.g. "/union/fetchAds"; it is part of the signature. */
    public String getPath() {
        // For a URL whose path is /union/fetchAds followed by a query, this gives
        // "/union/fetchAds" without the query.
        return Uri.parse(url).getPath();
    }

    @Override
    public String toString() {
        return "HttpRequest{" + method + " " + url + ", headers=" + headers + ", parameters=" + parameters + "}";
    }
}
