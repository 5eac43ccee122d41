/*
 * Tests TemplateAdLoader load and show into a FrameLayout inside an activity whose window counts
 * as visible, with ViewsTestSupport.Recorder collecting callbacks in order. show() reaches the
 * H5TemplateView's WebView through its shadow, checks the page data wires the close handler, and
 * returns the object registered as "JSHandler". Tests call that object directly, as the page's
 * script would. An ad must be loaded before show, and the last test covers show without a load.
 */
package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.setInitFlags;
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
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdLoaderTest {
    private final ViewsTestSupport.Recorder recorder = new ViewsTestSupport.Recorder();
    private Activity activity;
    private FrameLayout container;
    private TemplateAdLoader loader;

    @Before
    public void setUp() {
        AdServerStandIn.start();
        activity = ViewsTestSupport.visibleActivity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void load(String upId) throws Exception {
        loader = new TemplateAdLoader();
        loader.load(upId, recorder);
        // Waits for the first callback of any kind, so a load that fails, as in
        // adWithoutTemplateFails, also returns.
        waitFor(() -> !recorder.calls.isEmpty());
    }

    /** Shows the loaded ad; returns the bridge the page calls. */
    private H5JsBridge show() throws Exception {
        loader.show(container, recorder);
        waitFor(() -> recorder.calls.contains("show"));
        ShadowWebView webView = shadowOf(((H5TemplateView) container.getChildAt(0)).webView);
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("JSHandler.onClose()"));
        return (H5JsBridge) webView.getJavascriptInterface("JSHandler");
    }

    @Test
    public void loadShowAndThePageBridge() throws Exception {
        load("h5_template");
        H5JsBridge bridge = show();
        // Reads the events stored under "mimosdk_adfeedback"; showing the ad has recorded a "VIEW"
        // event.
        String events = new AdEventReporter<BaseAdInfo>(activity, "mimosdk_adfeedback").getEvents().toString();
        assertTrue(events.contains("\"VIEW\""));

        bridge.onClick("picture");
        // The picture click starts its landing page through the application, not the activity, and
        // it may arrive after a few looper steps.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity()
                .getStringExtra("load_url").endsWith("assets/landing.html"));
        bridge.clickAppPrivacy();
        bridge.clickAppPermission();
        bridge.clickAppIntroduction();
        // Each of the three clicks starts one WebViewActivity from the activity. The three intents
        // are consumed in order.
        for (int i = 0; i < 3; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("load_url").endsWith("assets/landing.html"));
        }
        // With no argument, the bridge checks the ad's own package: false until the shadow package
        // manager has it installed. A different name stays false.
        assertFalse(bridge.checkAppInstall());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.standin.app";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(bridge.checkAppInstall());
        assertFalse(bridge.checkAppInstall("com.example.other"));

        bridge.onClose();
        // onClose removes the view on a later looper step, then "dismissed" is recorded.
        waitFor(() -> container.getChildCount() == 0);
        assertEquals("[loaded, show, click, dismissed]", recorder.calls.toString());
    }

    @Test
    public void loaderMadeBeforeInitShowsOnceInitIsDone() throws Exception {
        setInitFlags(false, false);
        // The loader is built while the flags say init has not run. Loading after init completes
        // still succeeds.
        loader = new TemplateAdLoader();
        setInitFlags(true, true);
        loader.load("h5_template", recorder);
        waitFor(() -> !recorder.calls.isEmpty());
        show();
        assertEquals("[loaded, show]", recorder.calls.toString());
    }

    @Test
    public void destroyClearsTheContainer() throws Exception {
        load("h5_template");
        show();
        loader.destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adWithoutTemplateFails() throws Exception {
        load("h5_no_template");
        assertEquals("[failed 3008]", recorder.calls.toString());
    }

    @Test
    public void showBeforeLoadFails() {
        new TemplateAdLoader().show(container, recorder);
        // onAdRenderFailed records "code message", and show without a load reports 2003
        // synchronously.
        assertEquals("[2003 " + MimoAdError.ERROR_2003.ERROR_MSG + "]", recorder.calls.toString());
    }
}
