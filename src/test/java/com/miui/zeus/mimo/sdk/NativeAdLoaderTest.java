/*
 * Tests NativeAdLoader end to end against AdServerStandIn: the ad is loaded, bound to a real view,
 * shown when that view is visible, and clicked by real taps. The recorder keeps callback names in
 * order, and events are read back from the feedback store.
 */
package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.setInitFlags;
import static com.miui.zeus.mimo.sdk.ViewsTestSupport.tap;
import static com.miui.zeus.mimo.sdk.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.AdServerStandIn;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final ViewsTestSupport.Recorder recorder = new ViewsTestSupport.Recorder();
    private Activity activity;
    private View adView;

    @Before
    public void setUp() {
        // The ad server is started before every test, because each load goes to it.
        AdServerStandIn.start();
        activity = ViewsTestSupport.visibleActivity();
        adView = new View(activity);
    }

    /**
     * Returns once the first load callback, success or failure, has been recorded.
     */
    private NativeAdLoader load(String upId) throws Exception {
        NativeAdLoader loader = new NativeAdLoader();
        loader.loadAd(upId, recorder);
        waitFor(() -> !recorder.calls.isEmpty());
        return loader;
    }

    /**
     * The view gets a 200 x 100 size in the activity so it is visible, and "show" is awaited
     * because the check that the ad is visible runs after binding.
     */
    private void bindAndShow(NativeAdLoader loader) throws Exception {
        activity.setContentView(adView, new FrameLayout.LayoutParams(200, 100));
        loader.bindInteraction(adView, recorder);
        waitFor(() -> recorder.calls.contains("show"));
    }

    /**
     * A new reporter with the same store name reads the events the SDK recorded, so the store is
     * shared through that name.
     */
    private String events() {
        return new AdEventReporter<BaseAdInfo>(activity, "mimosdk_adfeedback").getEvents().toString();
    }

    @Test
    public void loadBindShowAndRealTapsClick() throws Exception {
        NativeAdLoader loader = load("native");
        assertEquals("Stand-in ad native-1", recorder.data.getTitle());
        assertEquals("Open", recorder.data.getButtonText());

        bindAndShow(loader);
        assertTrue(events().contains("\"VIEW\""));
        // tap sends real touch events; the second tap comes within 1000 ms and is ignored, so only
        // one click is recorded.
        tap(adView);
        tap(adView); // within 1000 ms: dropped
        assertEquals("[loaded, show, click]", recorder.calls.toString());
        assertTrue(events().contains("\"CLICK\""));
        // The landing page opens through CommonActionHandler.performClick.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("load_url").endsWith("assets/landing.html"));
    }

    @Test
    public void clickWithoutTouchIsDropped() throws Exception {
        bindAndShow(load("native"));
        // performClick sends no touch events, so no click is recorded and no CLICK event is
        // stored.
        adView.performClick();
        assertEquals("[loaded, show]", recorder.calls.toString());
        assertFalse(events().contains("CLICK"));
    }

    @Test
    public void loaderMadeBeforeInitBindsOnceInitIsDone() throws Exception {
        // The loader is made while the SDK counts as not initialised; the flags are set before
        // loadAd, and the test expects loading, binding and showing to work normally.
        setInitFlags(false, false);
        NativeAdLoader loader = new NativeAdLoader();
        setInitFlags(true, true);
        loader.loadAd("native", recorder);
        waitFor(() -> !recorder.calls.isEmpty());
        bindAndShow(loader);
        assertEquals("[loaded, show]", recorder.calls.toString());
    }

    @Test
    public void noAdFails() throws Exception {
        load("native_empty");
        // An answer without ads is the no-ad error, 2001.
        assertEquals("[failed 2001]", recorder.calls.toString());
    }

    @Test
    public void releaseRemovesPendingShowCheck() throws Exception {
        // Binding happens before the view is attached; release comes before the view is attached,
        // so a show check still pending must never report.
        NativeAdLoader loader = load("native");
        loader.bindInteraction(adView, recorder);
        loader.release();
        activity.setContentView(adView);
        // waitFor is used here only as a 300 ms pause, which gives a pending show check time to
        // run.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("[loaded]", recorder.calls.toString());
    }
}
