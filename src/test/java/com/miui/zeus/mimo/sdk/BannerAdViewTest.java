package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    private final List<Object> calls = new ArrayList<>();
    private Activity activity;
    private List<BaseAdInfo> ads;

    @Before
    public void setUp() throws Exception {
        activity = ViewsTestSupport.visibleActivity();
        ads = ViewsTestSupport.fetch("banner", 2);
    }

    /** Caches the ad's image as the controller would, then shows the banner. */
    private BannerAdView show(BaseAdInfo ad, boolean cacheImage) throws Exception {
        if (cacheImage) {
            ResourceManager cache = ResourceManager.getInstance();
            String url = ad.getAssetImageUrl();
            cache.download(url, false);
            waitFor(() -> !cache.getCachedPath(url, false).isEmpty());
            ad.setImgLocalPath(cache.getCachedPath(url, false));
        }
        BannerAdView view = new BannerAdView(activity);
        activity.setContentView(view);
        view.setViewListener(new BannerAdView.BannerAdListener() {
            @Override
            public void onViewReady(BannerAdView view) {
                calls.add("ready");
            }

            @Override
            public void onCreateFailed() {
                calls.add("failed");
            }

            @Override
            public void onCloseClicked() {
                calls.add("close");
            }

            @Override
            public void onBannerClick(View view, TouchInfo touchInfo) {
                calls.add(touchInfo);
            }
        });
        view.showAd(activity, ad);
        waitFor(() -> !calls.isEmpty());
        return view;
    }

    private static void waitForImage(ImageView image) throws Exception {
        // Glide shows the placeholder first; the decoded file replaces it.
        waitFor(() -> image.getDrawable() != null
                && image.getDrawable().getIntrinsicWidth() != ResourceUtils.getDrawable("mimo_icon_default").getIntrinsicWidth());
    }

    @Test
    public void showsEachTemplateWithItsImage() throws Exception {
        BannerAdView flipping = show(ads.get(0), true);
        assertSame(BannerAdTemplateType.TEMPLATE_2, flipping.templateType);
        assertEquals(2, flipping.flipper.getChildCount());
        waitForImage((ImageView) flipping.flipper.getChildAt(0));
        waitForImage((ImageView) flipping.flipper.getChildAt(1));
        assertTrue(flipping.flipper.isFlipping());
        System.out.println("DBG scale=" + android.animation.ValueAnimator.getDurationScale() + " enabled=" + android.animation.ValueAnimator.areAnimatorsEnabled() + " " + flipping.downloadTracker.isRunning() + " " + flipping.downloadTracker.getAnimatorSet().isStarted() + " " + flipping.downloadTracker.getAnimatorSet().getChildAnimations() + " vis=" + flipping.downloadView.getVisibility());
        assertTrue(flipping.downloadTracker.isRunning());
        assertEquals("Install", flipping.downloadView.getText().toString());

        ViewsTestSupport.tap(flipping.summaryView);
        assertTrue(calls.get(1) instanceof TouchInfo);
        flipping.destroy();
        assertFalse(flipping.flipper.isFlipping());

        calls.clear();
        BannerAdView single = show(ads.get(1), true);
        assertSame(BannerAdTemplateType.TEMPLATE_1, single.templateType);
        assertEquals("[ready]", calls.toString());
        waitForImage(single.imageView);
    }

    @Test
    public void bannerWithoutImageFails() throws Exception {
        show(ads.get(1), false);
        assertEquals("[failed]", calls.toString());
    }

    @Test
    public void closeAndSixElementLinks() throws Exception {
        BannerAdView view = show(ads.get(0), true);
        view.closeView.performClick();
        assertEquals("[ready, close]", calls.toString());

        // The six-elements row: app info, then the privacy, permission and introduction links.
        view.sixElementsView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.miui.zeus.mimo.sdk.view.WebViewActivity", intent.getComponent().getClassName());
        assertEquals(ads.get(0).getAppPrivacy(), intent.getStringExtra("load_url"));
    }
}
