/*
 * Tests AdInfoRequest without a network by giving execute a transport lambda that records the
 * outgoing HttpRequest and answers 200 with a fixed body. One test maps bodies to error kinds and
 * another reads back the client info the request sent. A third recomputes the request signature
 * from the sent parameters. The recorded request lands in the sent field, which helpers and tests
 * read after each call to answer.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.miui.zeus.jni.NativeUtils;
import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The request's form, its signature and how each kind of answer is sorted. */
@RunWith(RobolectricTestRunner.class)
public class AdInfoRequestTest {
    /**
     * Set inside the transport lambda in answer, so it always holds the most recent request.
     */
    private HttpRequest sent;

    @Before
    public void setUp() {
        // AppContextHolder gets the application context before every test, ahead of any request
        // being built.
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /** Runs the request through a transport that answers with the given body. */
    private AdResponse2<AdResponse> answer(final String body) {
        // This address is never contacted because execute is handed its own transport. Its path
        // "/union/fetchAds" still goes into the signed text.
        AdInfoRequest request = new AdInfoRequest("http://127.0.0.1:9/union/fetchAds");
        request.context = RuntimeEnvironment.getApplication();
        request.slotParams = new AdRequestParams();
        request.slotParams.upId = "native";
        request.slotParams.unionSdkRequestType = "1";
        // The lambda takes the place of the HTTP transport: it keeps the request and returns
        // status 200 with the body as a UTF-8 stream.
        return request.execute(httpRequest -> {
            sent = httpRequest;
            return new HttpResult(200, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        }, request.context, AdInfoRequest.UNION_TYPE, AdInfoRequest.REQUEST_TOKEN);
    }

    @Test
    public void eachBadAnswerHasItsOwnErrorKind() {
        // An empty body gives NULL_RESPONSE and a non-JSON body gives INVALID_RESPONSE. JSON
        // carrying a non-success code gives SERVER, with the parsed result still attached, here
        // holding code 300007.
        assertEquals(Error.NULL_RESPONSE, answer("").getError());
        assertEquals(Error.INVALID_RESPONSE, answer("<html>busy</html>").getError());
        AdResponse2<AdResponse> server = answer("{\"code\":300007,\"message\":\"closed\"}");
        assertEquals(Error.SERVER, server.getError());
        assertEquals(300007, server.getResult().getCode());
    }

    /** The client info that the last request sent. */
    private JSONObject sentClientInfo() throws Exception {
        // Any answer will do here; only the request that was sent is inspected.
        answer("");
        // The client info parameter is passed through NativeUtils.a with true and the result is
        // parsed as JSON.
        return new JSONObject(NativeUtils.a(sent.getParameters().get(AdInfoRequest.CLIENT_INFO_KEY), true));
    }

    @Test
    public void clientInfoTellsTheMobileNetworkAndWhetherTheAppIsInFront() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reports an active, connected mobile LTE network, which the request must describe as
        // "MN4G".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        JSONObject info = sentClientInfo();
        assertEquals("MN4G", info.getJSONObject(AdInfoRequest.USER_INFO_KEY).getString("connectionType"));
        // With a resumed activity the running status is 0. After pause and stop, a new request
        // reports 1, so the status is read when each request is built.
        assertEquals(0, info.getJSONObject(AdInfoRequest.APP_INFO_KEY).getInt("appRunningStatus"));
        activity.pause().stop();
        assertEquals(1, sentClientInfo().getJSONObject(AdInfoRequest.APP_INFO_KEY).getInt("appRunningStatus"));
    }

    @Test
    public void signatureCoversSortedParametersWithAppKey() throws Exception {
        answer("");
        // TreeMap orders the parameters by key, which is the order the signature is computed over.
        Map<String, String> params = new TreeMap<>(sent.getParameters());
        assertEquals("UNION", params.get("appKey"));
        assertEquals("native", params.get("upId"));
        // The sign parameter is taken out so it is not part of the text it signs.
        String signature = params.remove("sign");
        // The signed text is the method and path, then each sorted key=value pair, all joined by
        // '&'. For example: "POST&/union/fetchAds&appKey=UNION&…&upId=native".
        StringBuilder text = new StringBuilder("POST&/union/fetchAds");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        // HMAC-SHA256 is keyed with the UTF-8 bytes of the request token.
        mac.init(new SecretKeySpec(AdInfoRequest.REQUEST_TOKEN.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits. The mask makes a byte such as -1 print
            // as "ff" instead of a sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), signature);
    }
}
