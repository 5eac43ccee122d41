package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.tap;
import static com.miui.zeus.mimo.sdk.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.AdServerStandIn;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private View adView;
    private NativeAdData data;
    private int failure;
    private final NativeAd.NativeAdInteractionListener listener = new NativeAd.NativeAdInteractionListener() {
        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }
    };

    @Before
    public void setUp() {
        AdServerStandIn.start();
        activity = ViewsTestSupport.visibleActivity();
        adView = new View(activity);
    }

    private NativeAdLoader load(String upId) throws Exception {
        NativeAdLoader loader = new NativeAdLoader();
        loader.loadAd(upId, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData nativeAdData) {
                data = nativeAdData;
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                failure = errorCode;
            }
        });
        waitFor(() -> data != null || failure != 0);
        return loader;
    }

    private String events() {
        return new AdEventReporter<BaseAdInfo>(activity, "mimosdk_adfeedback").getEvents().toString();
    }

    private void show() {
        activity.setContentView(adView, new FrameLayout.LayoutParams(200, 100));
    }

    @Test
    public void loadBindShowAndClick() throws Exception {
        NativeAdLoader loader = load("native");
        assertEquals("Stand-in ad native-1", data.getTitle());
        assertEquals("A plain stand-in ad", data.getDesc());
        assertEquals("Open", data.getButtonText());
        assertTrue(data.getImageList().get(0).endsWith("assets/image.png"));

        show();
        loader.bindInteraction(adView, listener);
        waitFor(() -> calls.contains("show"));
        assertTrue(events().contains("\"VIEW\""));

        tap(adView);
        tap(adView);
        assertEquals("[show, click]", calls.toString());
        assertTrue(events().contains("\"CLICK\""));
        // The landing page opens through CommonActionHandler.performClick.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("load_url").endsWith("assets/landing.html"));
    }

    @Test
    public void clickWithoutTouchIsDropped() throws Exception {
        NativeAdLoader loader = load("native");
        show();
        loader.bindInteraction(adView, listener);
        waitFor(() -> calls.contains("show"));
        adView.performClick();
        assertEquals("[show]", calls.toString());
        assertTrue(!events().contains("CLICK"));
    }

    @Test
    public void noAdFails() throws Exception {
        load("native_empty");
        // The dispatcher reports an empty answer as NO_CONTENT.
        assertEquals(Error.NO_CONTENT.value(), failure);
    }

    @Test
    public void releaseRemovesPendingShowCheck() throws Exception {
        NativeAdLoader loader = load("native");
        loader.bindInteraction(adView, listener);
        loader.release();
        show();
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(calls.isEmpty());
    }
}
