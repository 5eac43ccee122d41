/*
 * Shows banner ads fetched from AdServerStandIn in a visible activity and checks what each
 * template builds and reports. show can first download the ad image through ResourceManager, then
 * attaches a BannerAdView and waits for the Recorder's first call. The first test covers a
 * flipping two-image template with a pulsing download button, a tap, close and the privacy link,
 * then a single-image template. The second test shows that a banner whose image was never cached
 * fails.
 */
package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    /**
     * Collects listener calls in order. Index 0 is the ready or failed result of showAd, and taps
     * and closes follow it.
     */
    private final ViewsTestSupport.Recorder recorder = new ViewsTestSupport.Recorder();
    private Activity activity;
    private List<BaseAdInfo> ads;

    @Before
    public void setUp() throws Exception {
        activity = ViewsTestSupport.visibleActivity();
        ads = ViewsTestSupport.fetch("banner", 2);
    }

    /** Caches the ad's image as a controller would, then shows the banner. */
    private BannerAdView show(BaseAdInfo ad, boolean cacheImage) throws Exception {
        // The cached path is empty until the download completes, so it is polled before being set
        // on the ad.
        if (cacheImage) {
            ResourceManager cache = ResourceManager.getInstance();
            String url = ad.getAssetImageUrl();
            cache.download(url, false);
            waitFor(() -> !cache.getCachedPath(url, false).isEmpty());
            ad.setImgLocalPath(cache.getCachedPath(url, false));
        }
        BannerAdView view = new BannerAdView(activity);
        // Width -1 is match-parent and height -2 is wrap-content.
        activity.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        view.setViewListener(recorder);
        view.showAd(activity, ad);
        // showAd completes asynchronously, and the first recorded call marks its outcome.
        waitFor(() -> !recorder.calls.isEmpty());
        return view;
    }

    private static void waitForImage(ImageView image) throws Exception {
        // Glide shows the placeholder first; the decoded file replaces it.
        int placeholderWidth = ResourceUtils.getDrawable("mimo_icon_default").getIntrinsicWidth();
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() != placeholderWidth);
    }

    @Test
    public void showsEachTemplateAndReportsTaps() throws Exception {
        // The first banner ad yields TEMPLATE_2 with two images in its flipper.
        BannerAdView flipping = show(ads.get(0), true);
        assertSame(BannerAdTemplateType.TEMPLATE_2, flipping.templateType);
        // The pulse runs on the download button (Robolectric cuts its infinite repeat short).
        Object pulse = flipping.downloadAnimator.getAnimatorSet().getChildAnimations().get(0);
        assertSame(flipping.downloadView, ((ObjectAnimator) pulse).getTarget());
        assertEquals(2, flipping.flipper.getChildCount());
        waitForImage((ImageView) flipping.flipper.getChildAt(0));
        waitForImage((ImageView) flipping.flipper.getChildAt(1));
        assertTrue(flipping.flipper.isFlipping());
        assertEquals("Install", flipping.downloadView.getText().toString());

        ViewsTestSupport.tap(flipping);
        // The tap lands at the view's centre, so upX equals half the width, and the reported
        // height is the banner's own height.
        TouchInfo touch = (TouchInfo) recorder.calls.get(1);
        assertEquals(flipping.getWidth() / 2, touch.upX);
        assertEquals(flipping.getHeight(), touch.height);
        flipping.closeView.performClick();
        assertEquals("close", recorder.calls.get(2));
        // The six-elements row: app info, then the privacy, permission and introduction links.
        flipping.sixElementsView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ads.get(0).getAppPrivacy(), intent.getStringExtra("load_url"));
        // destroy stops the flipper and drops the download animator.
        flipping.destroy();
        assertFalse(flipping.flipper.isFlipping());
        assertNull(flipping.downloadAnimator);

        recorder.calls.clear();
        BannerAdView single = show(ads.get(1), true);
        assertSame(BannerAdTemplateType.TEMPLATE_1, single.templateType);
        // Only "ready" is recorded, and this template has no download pulse.
        assertEquals("[ready]", recorder.calls.toString());
        assertNull(single.downloadAnimator);
        waitForImage(single.imageView);
    }

    @Test
    public void bannerWithoutImageFails() throws Exception {
        show(ads.get(1), false);
        // Without a cached image path the view reports failed instead of ready.
        assertEquals("[failed]", recorder.calls.toString());
    }
}
