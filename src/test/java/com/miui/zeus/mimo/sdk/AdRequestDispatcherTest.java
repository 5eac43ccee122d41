/*
 * Runs real loads through the singleton AdRequestDispatcher against AdServerStandIn on loopback,
 * which is started before each test. The tests check parsed ads, analytics tracking, and how
 * server errors reach onFailure. The last test swaps in a slow HttpServer to show the dispatcher
 * runs at most 20 requests at once and queues the rest while ad clicks still go ahead. Its finally
 * block stops that server and calls AdServerStandIn.start again.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.miui.zeus.mimo.sdk.server.AdServerStandIn;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.analytics.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Loads through the one dispatcher against the ad-server stand-in over loopback. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestDispatcherTest {
    /**
     * The address AdServerStandIn.start returns. Asset and landing URLs in the parsed ads must
     * begin with it.
     */
    private String baseUrl;

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        baseUrl = AdServerStandIn.start();
    }

    /** Enqueues one request and waits for its callback: a List on success, an AdError on failure. */
    private static Object load(String upId, String requestType, int adCount) throws Exception {
        // The callback may run on another thread. The latch's countDown and await order the array
        // write before this thread reads it.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        AdRequestDispatcher.getInstance().enqueue(params(upId, requestType, adCount, new AdLoadCallback() {
            public void onFailure(AdError adError) {
                result[0] = adError;
                done.countDown();
            }

            public void onSuccess(List<BaseAdInfo> list) {
                result[0] = list;
                done.countDown();
            }
        }));
        // Fails instead of hanging when neither callback arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    private static AdRequestParams params(String upId, String requestType, int adCount, AdLoadCallback callback) {
        AdRequestParams params = new AdRequestParams();
        params.upId = upId;
        params.unionSdkRequestType = requestType;
        params.adCount = adCount;
        params.loadCallback = callback;
        return params;
    }

    @Test
    public void loadReturnsParsedAdsAndTracksSuccess() throws Exception {
        @SuppressWarnings("unchecked")
        List<BaseAdInfo> ads = (List<BaseAdInfo>) load("native", "1", 2);
        // Two ads requested from "native" come back as two. The second is an app-download ad with
        // a package name and two images.
        assertEquals(2, ads.size());
        BaseAdInfo first = ads.get(0);
        assertEquals("native-1", first.getId());
        assertEquals("native", first.getUpId());
        assertEquals(baseUrl + "assets/image.png", first.getAssetImageUrl());
        assertEquals(baseUrl + "assets/landing.html", first.getLandingPageUrl());
        assertTrue(ads.get(1).isAppDownloadAd());
        assertEquals("com.example.standin.app", ads.get(1).getPackageName());
        assertEquals(2, ads.get(1).getImageList().size());

        // Success is tracked asynchronously, so the tracker is polled every 100 ms, up to 50
        // times. Polling stops once a "request_success" event for upId "native" appears.
        boolean tracked = false;
        for (int i = 0; i < 50 && !tracked; i++) {
            for (Map<String, Object> event : Analytics.getInstance(null)
                    .getTracker("systemadsolution_sdkdiagnosislog").getEvents()) {
                tracked |= "request_success".equals(event.get("r")) && "native".equals(event.get("upId"));
            }
            Thread.sleep(100);
        }
        assertTrue(tracked);
    }

    @Test
    public void serverFailuresReachOnFailure() throws Exception {
        // An unknown upId passes the server's own code and message through. A template request
        // type on a non-template placement gives 2002, and a placement with no ads gives
        // NO_CONTENT.
        AdError unknown = (AdError) load("no_such_placement", "0", 1);
        assertEquals(AdServerStandIn.CODE_UNKNOWN_UP_ID, unknown.getErrorCode());
        assertEquals("unknown upId: no_such_placement", unknown.getErrorMessage());

        AdError wrongType = (AdError) load("native", "0", 1);
        assertEquals(2002, wrongType.getErrorCode());
        assertTrue(wrongType.getErrorMessage().contains("upId: native not a template type ad"));

        AdError noAds = (AdError) load("native_empty", "1", 1);
        assertEquals(com.miui.zeus.mimo.sdk.server.http.Error.NO_CONTENT.value(), noAds.getErrorCode());
    }

    @Test
    public void twentyRequestsReachTheServerAtOnceWhileClicksGoOn() throws Exception {
        // Fetched before the base URL is switched, so this ad still comes from AdServerStandIn.
        BaseAdInfo pageAd = ViewsTestSupport.fetch("splash_default", 1).get(0);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch atServer = new CountDownLatch(20);
        final AtomicInteger arrived = new AtomicInteger();
        // Port 0 takes any free port. The handler holds every request until release opens, so
        // requests pile up at the server.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            arrived.incrementAndGet();
            atServer.countDown();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // A cached pool lets all 20 held requests block at once, each on its own thread.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        // From here on the dispatcher's requests go to the slow server, until the finally block
        // stops it and calls AdServerStandIn.start again.
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
        try {
            // 21 requests make 21 callbacks, and each counts down once whether it succeeds or
            // fails.
            final CountDownLatch finished = new CountDownLatch(21);
            AdLoadCallback callback = new AdLoadCallback() {
                public void onFailure(AdError adError) {
                    finished.countDown();
                }

                public void onSuccess(List<BaseAdInfo> list) {
                    finished.countDown();
                }
            };
            AdRequestDispatcher dispatcher = AdRequestDispatcher.getInstance();
            AdRequestParams last = null;
            for (int i = 0; i < 21; i++) {
                last = params("slot" + i, "0", 1, callback);
                dispatcher.enqueue(last);
            }
            // The queues are read under the dispatcher's lock so the counts are not caught
            // mid-update. 20 are running, and the 21st, the last enqueued, waits at the head of
            // the pending queue.
            synchronized (dispatcher) {
                assertEquals(20, dispatcher.runningRequests.size());
                assertEquals(1, dispatcher.pendingRequests.size());
                assertSame(last, dispatcher.pendingRequests.peek());
            }
            // All 20 running requests have reached the server and are blocked in its handler.
            assertTrue(atServer.await(10, TimeUnit.SECONDS));
            // Meanwhile a tap on a page ad opens its landing page at once, and the 21st still waits.
            Application app = RuntimeEnvironment.getApplication();
            CommonActionHandler<BaseAdInfo> clicks = new CommonActionHandler<>(app,
                    new AdEventReporter<BaseAdInfo>(app, "mimosdk_adfeedback"));
            // The click opens the landing page while every request slot is taken, so clicks do not
            // wait on the dispatcher.
            clicks.performClick(pageAd);
            ViewsTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            clicks.destroy();
            // Still 20: the queued request has not been sent while the others are held.
            assertEquals(20, arrived.get());
            // Releasing lets the 20 finish, which frees a slot for the 21st. All 21 callbacks must
            // arrive within 30 seconds.
            release.countDown();
            assertTrue(finished.await(30, TimeUnit.SECONDS));
        } finally {
            slow.stop(0);
            AdServerStandIn.start();
        }
    }
}
