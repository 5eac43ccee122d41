/*
 * A single static call. It assembles the text first, then creates, keys and runs a fresh Mac.
 * Because each call has its own Mac instance, concurrent calls do not interfere.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request so the server can check it was made with the app's token: HMAC-SHA256, keyed
 * with the token, over "METHOD&path&k1=v1&k2=v2..." with the parameters sorted by name.
 */
public final class SignUtils {
    public static final String TAG = "SignUtils";

    private SignUtils() {
    }

    /** The signature as lower-case hex. */
    public static String sign(HttpRequest.Method method, String path, Map<String, String> parameters, String token) {
        StringBuilder text = new StringBuilder().append(method.name()).append('&').append(path);
        // Copying into a TreeMap sorts names in natural String order, so the text does not depend
        // on the caller's map order: GET on /x with {b=2, a=1} gives "GET&/x&a=1&b=2".
        for (Map.Entry<String, String> parameter : new TreeMap<>(parameters).entrySet()) {
            // Null values are written as empty, so a=null and a="" produce the same signature.
            text.append('&').append(parameter.getKey()).append('=')
                    .append(parameter.getValue() == null ? "" : parameter.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte to 0-255, and %02x pads it to two digits:
                // byte -1 becomes "ff" and byte 10 becomes "0a". The 32-byte digest therefore
                // yields 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
