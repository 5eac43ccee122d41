/*
 * Streams one URL's body into a target file and blocks until the download ends or fails. Any
 * status other than 200, and any I/O error, reaches the caller as an IOException.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a resource over HTTP(S) with HttpURLConnection. It blocks, so ResourceCache runs it
 * on its background executor.
 */
public class DefaultResourceLoader implements ResourceLoader {
    public static final String TAG = "DefaultResourceLoader";
    private static final int TIMEOUT_MS = 15000;

    public DefaultResourceLoader(Context context) {
    }

    @Override
    public void load(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Only exactly 200 is accepted, so 204 or 206 also fail, and the target file is not
            // opened for them.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // Try-with-resources closes both streams before the log line and the disconnect; on a
            // read error the target may already hold part of the body.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            Logger.debug(TAG, "downloaded ", url, " to ", target);
        } finally {
            connection.disconnect();
        }
    }
}
