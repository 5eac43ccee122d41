/*
 * Runs SplashAdLoader.loadAndShow against AdServerStandIn in a landscape Robolectric activity. A
 * listener records each callback as a string, and the tests use it to check the bound views, the
 * countdown, the five-second dismiss guard, destroy, and the checks made before loading.
 * Choreographer is paused in setUp, so time moves only through idleFor, which steps the main
 * looper clock 10 ms at a time. waitFor and waitForDrawable interleave those steps with real
 * sleeps for work finishing on other threads. Each test gets a fresh container, and the renderers
 * are also called directly with missing data.
 */
package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.setInitFlags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocos.libandroid.R;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashTemplateB1View;
import com.miui.zeus.mimo.sdk.server.AdServerStandIn;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The splash job from loadAndShow against the ad-server stand-in, in a landscape activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SplashAdLoaderTest {
    /**
     * Copy-on-write because endsWith reads sublists from the test thread while callbacks may add
     * to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final SplashAd.SplashAdListener listener = new SplashAd.SplashAdListener() {
        @Override
        public void onAdLoadFailed(int code, String message) {
            events.add("failed " + code);
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onAdRenderFailed() {
            events.add("renderFailed");
        }
    };
    /**
     * The ad's root view is added as this container's child 0.
     */
    private FrameLayout container;

    @Before
    public void setUp() {
        // Frames run only as the clock moves, so the endless button pulse cannot move it on.
        ShadowChoreographer.setPaused(true);
        AdServerStandIn.start();
        // Built after the server starts. The clock is paused, so a fresh activity and layout are
        // needed for each test.
        container = newContainer();
    }

    @Test
    public void oldStyleAdIsBoundFromTheAdCountsDownAndSkipDismissesIt() throws Exception {
        // Old-style ad: the root is an EventRecordRelativeLayout, and text views are found by id.
        new SplashAdLoader().loadAndShow(container, "splash_default", listener);
        waitFor("show");
        View root = container.getChildAt(0);
        assertTrue(root instanceof EventRecordRelativeLayout);
        assertEquals("Stand-in App", text(root, R.id.mimo_splash_brand));
        assertEquals("A plain stand-in ad", text(root, R.id.mimo_splash_summary));
        assertEquals("Open", text(root, R.id.mimo_splash_download_btn));
        assertEquals("Ad", text(root, R.id.mimo_splash_dsp));
        idleFor(2500);
        assertEquals("Skip 4", text(root, R.id.mimo_splash_skip_count_down));
        // The background drawable must be bound before skip, so the test checks the image and not
        // only the text.
        waitForDrawable((ImageView) root.findViewById(R.id.mimo_splash_background));
        root.findViewById(R.id.mimo_splash_skip_count_down).performClick();
        // Six seconds after the skip runs past the 5 s guard. A single "dismissed" shows the guard
        // no longer fires.
        idleFor(6000);
        // Dismissed once: the skip cancels the guard.
        assertEquals(Arrays.asList("loaded", "show", "dismissed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void guardDismissesAfterFiveSeconds() throws Exception {
        new SplashAdLoader().loadAndShow(container, "splash_default", listener);
        waitFor("show");
        // Timing starts after waitFor has seen "show": nothing at 4.9 s, one dismiss by 5.1 s.
        idleFor(4900);
        assertEquals(Arrays.asList("loaded", "show"), events);
        idleFor(200);
        assertEquals(Arrays.asList("loaded", "show", "dismissed"), events);
    }

    @Test
    public void destroyRemovesTheAdAndStopsTheGuardAndTheCountdown() throws Exception {
        // Both layouts: the template root exposes its skip view directly, and the old layout is
        // searched by id.
        for (String upId : new String[]{"splash_default", "splash_template"}) {
            events.clear();
            SplashAdLoader loader = new SplashAdLoader();
            loader.loadAndShow(container, upId, listener);
            waitFor("show");
            View root = container.getChildAt(0);
            TextView skip = root instanceof SplashTemplateView ? ((SplashTemplateView) root).getSkipCountDownView()
                    : (TextView) root.findViewById(R.id.mimo_splash_skip_count_down);
            // Destroy empties the container at once. 5.1 s later there is still no "dismissed",
            // and the countdown text has not moved from "Skip 5".
            loader.destroy();
            assertEquals(0, container.getChildCount());
            idleFor(5100);
            assertEquals(Arrays.asList("loaded", "show"), events);
            assertEquals("Skip 5", skip.getText().toString());
        }
    }

    @Test
    public void destroyWhileTheImageDownloadsShowsNothing() throws Exception {
        // Holds downloads whose URL ends in splash.png until release, so destroy lands
        // mid-download.
        ViewsTestSupport.HeldDownloads downloads = new ViewsTestSupport.HeldDownloads(".none", "splash.png");
        ResourceManager old = downloads.install();
        try {
            SplashAdLoader loader = new SplashAdLoader();
            loader.loadAndShow(container, "splash_default", listener);
            ViewsTestSupport.waitFor(() -> !downloads.started.isEmpty());
            loader.destroy();
            downloads.release.countDown();
            // Waits until the cache holds a path for the first started URL, meaning the held
            // download has finished after destroy.
            ViewsTestSupport.waitFor(() -> !ResourceManager.getInstance().getCachedPath(downloads.started.get(0), false).isEmpty());
            // Real sleep plus clock time, so anything posted once the download finished has run
            // before the checks.
            Thread.sleep(200);
            idleFor(100);
            // No callback at all, not even "loaded", and nothing is added to the container.
            assertEquals(Arrays.asList(), events);
            assertEquals(0, container.getChildCount());
        } finally {
            ResourceManager.instance = old;
        }
    }

    @Test
    public void renderersTellTheirCallerOfAMissingAdOrImage() {
        // Both calls report synchronously: a null ad gives 3001, and an ad with no image gives
        // 3000.
        new SplashAdView(null).show(null, container, listener);
        new SplashImageRenderer().show(new BaseAdInfo(), container, listener);
        assertEquals(Arrays.asList("failed 3001", "failed 3000"), events);
    }

    @Test
    public void templateAdShowsImageBlurIconAndAppInfoAndClickDismisses() throws Exception {
        new SplashAdLoader().loadAndShow(container, "splash_template", listener);
        waitFor("show");
        SplashTemplateView template = (SplashTemplateView) container.getChildAt(0);
        // The template placement produces a SplashTemplateB1View, which exposes its parts through
        // getters.
        assertTrue(template instanceof SplashTemplateB1View);
        assertEquals("Stand-in App", template.getBrandView().getText().toString());
        assertEquals("Install", template.getDownloadView().getText().toString());
        assertNotNull(template.getImageView().getDrawable());
        assertEquals(View.VISIBLE, template.getAdBg().getVisibility());
        assertEquals(View.VISIBLE, template.getSixElementsView().getVisibility());
        assertEquals(View.VISIBLE, template.getScoreView().getVisibility());
        waitForDrawable(template.getAppIconView());

        // A download click records "click" and then "dismissed". The skip afterwards adds nothing.
        template.getDownloadView().performClick();
        // A skip during the fade-out finds the ad already dismissed.
        template.getSkipCountDownView().performClick();
        assertEquals(Arrays.asList("loaded", "show", "click", "dismissed"), events);
    }

    @Test
    public void checksBeforeLoadingFailWithTheirCodes() throws Exception {
        try {
            // The order of the expected codes follows these calls: no init gives 1001, and init
            // without success gives 1002. The finally restores the flags even if a load throws.
            setInitFlags(false, false);
            new SplashAdLoader().loadAndShow(container, "splash_default", listener);
            setInitFlags(true, false);
            new SplashAdLoader().loadAndShow(container, "splash_default", listener);
        } finally {
            setInitFlags(true, true);
        }
        // A null container gives 9001. The container is made after the flags are restored, so
        // these failures come from the later checks.
        new SplashAdLoader().loadAndShow(null, "splash_default", listener);
        FrameLayout finished = newContainer();
        ((Activity) finished.getContext()).finish();
        // A container whose activity is finishing gives 9002.
        new SplashAdLoader().loadAndShow(finished, "splash_default", listener);
        // The qualifiers switch to portrait before the container is made, so that new activity is
        // portrait and the load fails with 4001.
        RuntimeEnvironment.setQualifiers("port");
        new SplashAdLoader().loadAndShow(newContainer(), "splash_default", listener);
        assertEquals(Arrays.asList("failed 1001", "failed 1002", "failed 9001", "failed 9002", "failed 4001"), events);
    }

    @Test
    public void adWithoutImageAndImageDownloadFailureFail3000() throws Exception {
        new SplashAdLoader().loadAndShow(container, "splash_no_image", listener);
        waitFor("failed 3000");
        new SplashAdLoader().loadAndShow(container, "splash_broken_asset", listener);
        // The two-element tail requires the second 3000 to follow the first directly.
        waitFor("failed 3000", "failed 3000");
        assertEquals(0, container.getChildCount());
    }

    private FrameLayout newContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        return layout;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Moves the clock in frame-sized steps, so animations and reposted ticks run in time. */
    private static void idleFor(long ms) {
        // Takes ceil(ms / 10) steps of 10 ms. For example, 2500 takes 250 steps and 5 still takes
        // one.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper until the listener's events end with tail. */
    private void waitFor(String... tail) throws InterruptedException {
        // Gives up after 10 s of real time and lets the assertion report the events seen so far.
        long deadline = System.currentTimeMillis() + 10000;
        while (!endsWith(tail) && System.currentTimeMillis() < deadline) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertTrue("events: " + events, endsWith(tail));
    }

    private boolean endsWith(String... tail) {
        List<String> all = events;
        // Compares only the last tail.length events. With events [loaded, show] and tail "show" it
        // is true, and an empty tail is always true.
        return all.size() >= tail.length
                && all.subList(all.size() - tail.length, all.size()).equals(Arrays.asList(tail));
    }

    /** Glide decodes on its own threads. */
    private static void waitForDrawable(ImageView view) throws InterruptedException {
        // Same 10 s real-time limit as waitFor, stepping the clock between polls.
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
    }
}
