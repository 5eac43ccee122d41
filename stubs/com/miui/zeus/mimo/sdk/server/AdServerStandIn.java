/*
 * Plain stand-in for the ad server (an outside ad service that cannot be had here; not a rebuild
 * of it). A small JDK HTTP server on 127.0.0.1 that answers POST union/fetchAds from the data file
 * ads.json beside this file (keyed by upId, adsCount honoured) and serves the files in assets/.
 * clientInfo is decoded and adInfos encoded with the NativeUtils replacement. assets/ holds plain
 * placeholders: solid-colour PNGs, an MP4 container without frames, an empty APK and a page.
 * Started by tests and by the start run; start() points ApiConfig's hosts at it.
 */
package com.miui.zeus.mimo.sdk.server;

import com.miui.zeus.jni.NativeUtils;
import com.miui.zeus.mimo.sdk.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class AdServerStandIn {
    /** Folder of ads.json and assets/; relative paths are taken from the working directory. */
    public static final String DIR_PROPERTY = "mimo.server.dir";
    public static final String DEFAULT_DIR = "stubs/com/miui/zeus/mimo/sdk/server";
    public static final int CODE_UNKNOWN_UP_ID = 300001;
    public static final int CODE_WRONG_REQUEST_TYPE = 300255;

    private static HttpServer server;
    private static String baseUrl;

    private AdServerStandIn() {
    }

    /** Starts the server once and returns its base URL, e.g. "http://127.0.0.1:41234/". */
    public static synchronized String start() {
        if (server == null) {
            try {
                final File dir = new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR));
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/union/fetchAds", exchange -> handle(exchange, () -> fetchAds(exchange, dir)));
                server.createContext("/assets/", exchange -> handle(exchange, () -> serveAsset(exchange, dir)));
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "AdServerStandIn");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            } catch (IOException e) {
                server = null;
                throw new IllegalStateException("ad server stand-in failed to start", e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, baseUrl);
        System.setProperty(ApiConfig.TEST_BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private interface Handler {
        void run() throws Exception;
    }

    /** Runs a handler; anything it throws becomes a 500 so the client sees a failure. */
    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        try {
            handler.run();
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Answers the form POST: the first adsCount ads of the upId's placement, or an error code. */
    private static void fetchAds(HttpExchange exchange, File dir) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
        String upId = form.get("upId");
        JSONObject clientInfo = new JSONObject(NativeUtils.a(form.get("clientInfo"), true));
        String data = new String(Files.readAllBytes(new File(dir, "ads.json").toPath()), StandardCharsets.UTF_8);
        JSONObject placement = new JSONObject(data.replace("{base}", baseUrl)).optJSONObject(upId == null ? "" : upId);
        JSONObject answer = new JSONObject();
        if (placement == null) {
            answer.put("code", CODE_UNKNOWN_UP_ID).put("message", "unknown upId: " + upId);
        } else if (!placement.optString("requestType").equals(requestType(clientInfo))) {
            answer.put("code", CODE_WRONG_REQUEST_TYPE).put("message", "wrong request type for upId: " + upId);
        } else {
            JSONArray impRequests = clientInfo.optJSONArray("impRequests");
            int adsCount = impRequests == null ? 1 : impRequests.getJSONObject(0).optInt("adsCount", 1);
            JSONArray ads = placement.getJSONArray("ads");
            JSONArray adInfos = new JSONArray();
            for (int i = 0; i < ads.length() && i < adsCount; i++) {
                adInfos.put(ads.getJSONObject(i).put("upId", upId));
            }
            JSONObject userInfo = clientInfo.optJSONObject("userInfo");
            answer.put("code", 0).put("message", "success")
                    .put("adInfos", NativeUtils.a(adInfos.toString()))
                    .put("adSdkControl", placement.optJSONObject("adSdkControl"))
                    .put("extra", placement.optJSONObject("extra"))
                    .put("triggerId", userInfo == null ? null : userInfo.optString("triggerId"));
        }
        send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** "0" template ads, "1" native, as the client's context section says. */
    private static String requestType(JSONObject clientInfo) {
        JSONObject context = clientInfo.optJSONObject("context");
        return context == null ? "" : context.optString("unionSdkRequestType");
    }

    private static void serveAsset(HttpExchange exchange, File dir) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/assets/".length());
        File file = new File(new File(dir, "assets"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
