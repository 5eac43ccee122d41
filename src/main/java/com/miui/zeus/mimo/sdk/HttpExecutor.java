/*
 * Runs one HttpRequest over HttpURLConnection. The parameters are form-encoded once, then sent as
 * the POST body or appended to the URL for other methods. Headers are copied as given. The whole
 * response body is buffered into memory, from the error stream when the status is 400 or above, so
 * the returned HttpResult stays readable after the disconnect.
 */
package com.miui.zeus.mimo.sdk;

import android.net.Uri;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The HTTP client: an HttpURLConnection that sends the parameters as a URL-encoded form (POST) or
 * as the query (GET) and reads the whole body before the connection is closed.
 */
public class HttpExecutor implements HttpTransport {
    public static final String TAG = "HttpExecutor";
    public static final int TIMEOUT_MS = 10000;

    @Override
    public HttpResult execute(HttpRequest request) throws Exception {
        String form = encodeForm(request.getParameters());
        boolean post = request.getMethod() == HttpRequest.Method.POST;
        // For a non-POST request with parameter a="x y", "?a=x%20y" is appended to the URL; with
        // no parameters the URL is used as is.
        String url = post || form.isEmpty() ? request.getUrl() : request.getUrl() + "?" + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                // Fixed-length mode sends a Content-Length and streams the body instead of
                // buffering it inside the connection.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // A missing error stream, or a null from readBytes, gives an empty body, never a null
            // stream.
            byte[] bytes = in == null ? new byte[0] : StreamUtils.readBytes(in);
            return new HttpResult(code, new ByteArrayInputStream(bytes == null ? new byte[0] : bytes));
        } finally {
            connection.disconnect();
        }
    }

    /** name=value pairs joined with '&', each part URL-encoded in UTF-8. */
    private static String encodeForm(Map<String, String> parameters) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(Uri.encode(parameter.getKey())).append('=');
            // A null value still writes "name=", so the key is sent with an empty value.
            if (parameter.getValue() != null) {
                form.append(Uri.encode(parameter.getValue()));
            }
        }
        return form.toString();
    }
}
