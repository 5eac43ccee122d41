package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.AdServerStandIn;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdLoaderTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private final TemplateAd.TemplateAdInteractionListener listener = new TemplateAd.TemplateAdInteractionListener() {
        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdDismissed() {
            calls.add("dismissed");
        }

        @Override
        public void onAdRenderFailed(int code, String msg) {
            calls.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        AdServerStandIn.start();
        activity = ViewsTestSupport.visibleActivity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private TemplateAdLoader load(String upId) throws Exception {
        TemplateAdLoader loader = new TemplateAdLoader();
        loader.load(upId, new TemplateAd.TemplateAdLoadListener() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                calls.add("failed " + code);
            }
        });
        waitFor(() -> !calls.isEmpty());
        return loader;
    }

    /** Loads and shows the H5 ad; returns the page's bridge. */
    private H5JsBridge show(TemplateAdLoader loader) throws Exception {
        loader.show(container, listener);
        waitFor(() -> calls.contains("show"));
        H5TemplateView view = (H5TemplateView) container.getChildAt(0);
        ShadowWebView webView = shadowOf(view.webView);
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("JSHandler.onClose()"));
        return (H5JsBridge) webView.getJavascriptInterface("JSHandler");
    }

    @Test
    public void loadShowClickAndClose() throws Exception {
        TemplateAdLoader loader = load("h5_template");
        H5JsBridge bridge = show(loader);
        assertEquals(1, container.getChildCount());
        String events = new AdEventReporter<BaseAdInfo>(activity, "mimosdk_adfeedback").getEvents().toString();
        assertTrue(events.contains("\"VIEW\""));

        bridge.onClick(com.miui.zeus.mimo.sdk.click.ClickAreaType.TYPE_PICTURE.getTag());
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(landing.getStringExtra("load_url").endsWith("assets/landing.html"));

        bridge.onClose();
        waitFor(() -> container.getChildCount() == 0);
        assertEquals("[loaded, show, click, dismissed]", calls.toString());
    }

    @Test
    public void adWithoutTemplateFails() throws Exception {
        load("h5_no_template");
        assertEquals("[failed 3008]", calls.toString());
    }

    @Test
    public void showBeforeLoadFails() {
        new TemplateAdLoader().show(container, listener);
        assertEquals(2003, Integer.parseInt(calls.get(0).split(" ")[0]));
        assertTrue(calls.get(0).endsWith(com.miui.zeus.mimo.sdk.utils.error.MimoAdError.ERROR_2003.ERROR_MSG));
    }

    @Test
    public void bridgeOpensPagesAndChecksInstallThenDestroy() throws Exception {
        TemplateAdLoader loader = load("h5_template");
        H5JsBridge bridge = show(loader);
        bridge.clickAppPrivacy();
        bridge.clickAppPermission();
        bridge.clickAppIntroduction();
        for (int i = 0; i < 3; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("load_url").endsWith("assets/landing.html"));
            assertTrue(AdInfoStore.get(intent.getStringExtra("identify_id")) != null);
        }

        assertFalse(bridge.checkAppInstall());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.standin.app";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(bridge.checkAppInstall());
        assertFalse(bridge.checkAppInstall("com.example.other"));

        loader.destroy();
        assertEquals(0, container.getChildCount());
    }
}
