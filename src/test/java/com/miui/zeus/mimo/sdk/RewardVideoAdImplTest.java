/*
 * Drives RewardVideoAdImpl end to end under Robolectric against AdServerStandIn. loadAd reports
 * through loadListener. showAd2 then starts a reward activity whose intent carries an
 * "identify_id", and the test uses that id to read the ad from AdInfoStore and to build the
 * activity with a shadow media file. Both listeners append a short string per callback to the
 * shared calls list, and each test compares that list with an expected sequence, clearing it
 * between phases. setUp starts the server and a resumed host activity before every test, and an ad
 * must be loaded before it is shown. The rest covers show guards, failed loads, install
 * broadcasts, a held screenshot download and RewardAdCache eviction.
 */
package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.setInitFlags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNewPE;
import com.miui.zeus.mimo.sdk.server.AdServerStandIn;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdImplTest {
    /**
     * Synchronized because the test thread polls it in idleUntil while ad callbacks add to it.
     * Assertions compare the whole list, so the order of adds matters.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The context handed to showAd2; its shadow records the intents the ad starts, one per show.
     */
    private Activity host;

    /**
     * Failures record the numeric code, so tests match against "loadFailed " + ERROR_CODE.
     */
    private final RewardVideoAd.RewardVideoLoadListener loadListener = new RewardVideoAd.RewardVideoLoadListener() {
        public void onAdRequestSuccess() {
            calls.add("requested");
        }

        public void onAdLoadSuccess() {
            calls.add("loaded");
        }

        public void onAdLoadFailed(int code, String msg) {
            calls.add("loadFailed " + code);
        }
    };

    /**
     * onAdFailed records the reason text, so tests match against MimoAdError ERROR_MSG, not a
     * code.
     */
    private final RewardVideoAd.RewardVideoInteractionListener listener = new RewardVideoAd.RewardVideoInteractionListener() {
        public void onAdPresent() {
            calls.add("present");
        }

        public void onAdClick() {
            calls.add("click");
        }

        public void onVideoStart() {
            calls.add("start");
        }

        public void onVideoPause() {
            calls.add("pause");
        }

        public void onVideoComplete() {
            calls.add("complete");
        }

        public void onPicAdEnd() {
            calls.add("picEnd");
        }

        public void onVideoSkip() {
            calls.add("skip");
        }

        public void onReward() {
            calls.add("reward");
        }

        public void onAdDismissed() {
            calls.add("dismissed");
        }

        public void onAdFailed(String reason) {
            calls.add("failed " + reason);
        }
    };

    @Before
    public void setUp() {
        // A fresh server and host for every test, so no intent or ad is left over from an earlier
        // test.
        AdServerStandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idleUntil(String call) throws InterruptedException {
        // At most 500 rounds of idle plus a 20 ms sleep, about 10 s of wall time. Idling runs
        // callbacks posted to the main looper, and the sleep gives loading work off the main
        // thread time to finish.
        for (int i = 0; i < 500 && !calls.contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The assertion prints the calls seen so far, so a timeout shows how far the load or show
        // got.
        assertTrue(call + " not in " + calls, calls.contains(call));
    }

    private RewardVideoAdImpl load(String upId) throws InterruptedException {
        RewardVideoAdImpl ad = new RewardVideoAdImpl();
        ad.loadAd(upId, loadListener);
        idleUntil("loaded");
        // Exactly these two, in this order. The clear afterwards leaves later assertions with only
        // the show's callbacks.
        assertEquals(Arrays.asList("requested", "loaded"), calls);
        calls.clear();
        return ad;
    }

    /** Shows the loaded ad: the activity it starts, with a 3 s video, played until it has started. */
    private Activity show(RewardVideoAdImpl ad, Class<? extends Activity> activityClass) {
        ad.showAd2(host, listener);
        // getNextStartedActivity consumes the intent, so each showAd2 must be followed by exactly
        // one read.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        BaseAdInfo adInfo = AdInfoStore.get(intent.getStringExtra("identify_id"));
        // Registered before the activity is built, so the player finds a 3000 ms duration for the
        // ad's local video path once it is given that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adInfo.getVideoLocalPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs what setup posted, so "present" and "start" are already recorded when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends View> T view(Activity activity, String name) {
        // The id is looked up by resource name. The unchecked generic cast means a wrong view type
        // fails at the caller as a ClassCastException.
        return activity.findViewById(ResourceUtils.getId(name));
    }

    @Test
    public void peAdLoadsPlaysRewardsAndCloses() throws Exception {
        RewardVideoAdImpl ad = load("reward_pe");
        Activity activity = show(ad, RewardVideoAdActivityNewPE.class);
        BaseAdInfo adInfo = AdInfoStore.get(activity.getIntent().getStringExtra("identify_id"));
        assertEquals(adInfo.getBrand(), ((TextView) view(activity, "mimo_reward_t_card_brand")).getText().toString());
        assertNotNull(((ImageView) view(activity, "mimo_reward_br_card_icon")).getDrawable());
        // The end page is taken as the parent of its background view. It stays GONE while the
        // video plays.
        View endPage = (View) view(activity, "mimo_reward_e_background").getParent();
        assertEquals(View.GONE, endPage.getVisibility());

        // Four seconds of clock pass the 3 s video, so completion fires, the end page appears and
        // the main page is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, endPage.getVisibility());
        assertEquals(View.GONE, view(activity, "mimo_reward_main_page").getVisibility());
        // The end page's screenshots follow the ad's list, each page its URL's local file.
        List<String> expected = new ArrayList<>();
        for (String url : adInfo.getAppScreenshotUrls()) {
            expected.add(adInfo.getAppScreenshotsLocalPath().get(url));
        }
        assertEquals(expected, shownScreenshots(activity));
        view(activity, "mimo_reward_e_close").performClick();

        // Reward follows completion, and dismissed comes from the close click. No click or skip
        // appears.
        assertEquals(Arrays.asList("present", "start", "complete", "reward", "dismissed"), calls);
        assertTrue(activity.isFinishing());
        ad.release();
        // After release, RewardAdCache no longer holds a listener for this ad's id.
        assertNull(RewardAdCache.getInstance().getListener(activity.getIntent().getStringExtra("identify_id")));
    }

    /** The local file that each page of the end page's screenshot list shows, in page order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> shownScreenshots(Activity activity) {
        // The screenshots id names a container whose first child is the RecyclerView.
        RecyclerView screenshots = (RecyclerView) ((ViewGroup) view(activity, "mimo_reward_e_screenshots")).getChildAt(0);
        RecyclerView.Adapter adapter = screenshots.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound by hand for every position, so each item is checked
            // even if layout never attached it. All items use view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(screenshots, 0);
            adapter.bindViewHolder(holder, i);
            // ShadowBitmap keeps the path a bitmap was decoded from. This assumes each item is an
            // ImageView holding a BitmapDrawable.
            shown.add(shadowOf(((BitmapDrawable) ((ImageView) holder.itemView).getDrawable()).getBitmap()).getCreatedFromPath());
        }
        return shown;
    }

    @Test
    public void newStyleAdShowsScreenshotsAndSkipsWithoutReward() throws Exception {
        RewardVideoAdImpl ad = load("reward_new");
        Activity activity = show(ad, RewardVideoAdActivityNew.class);
        BaseAdInfo adInfo = AdInfoStore.get(activity.getIntent().getStringExtra("identify_id"));
        assertEquals(adInfo.getSummary(), ((TextView) view(activity, "mimo_reward_summary")).getText().toString());
        assertNotNull(((ImageView) ((ViewGroup) view(activity, "mimo_reward_icon")).getChildAt(0)).getDrawable());

        // The skip click shows the end page at once, with no clock moved. No "complete" or
        // "reward" follows.
        view(activity, "mimo_reward_skip").performClick();
        View endPage = (View) view(activity, "mimo_reward_e_background").getParent();
        assertEquals(View.VISIBLE, endPage.getVisibility());
        // The download button on the end page records the "click".
        endPage.findViewById(ResourceUtils.getId("mimo_reward_download")).performClick();
        RecyclerView screenshots = (RecyclerView) ((ViewGroup) view(activity, "mimo_reward_e_screenshots")).getChildAt(0);
        assertEquals(adInfo.getAppScreenshotUrls().size(), screenshots.getAdapter().getItemCount());

        assertEquals(Arrays.asList("present", "start", "skip", "click"), calls);
    }

    @Test
    public void showGuardsReportThroughOnAdFailed() throws Exception {
        RewardVideoAdImpl ad = new RewardVideoAdImpl();
        // In order: a show before any load gives 2003, a null activity gives 9002, hasInit without
        // initSuccess gives 1002, and no init gives 1001.
        ad.showAd2(host, listener);
        ad.showAd2(null, listener);
        setInitFlags(true, false);
        ad.showAd2(host, listener);
        setInitFlags(false, false);
        ad.showAd2(host, listener);
        // Flags are restored before the assertion, so a failing comparison still leaves them as
        // other tests expect.
        setInitFlags(true, true);
        assertEquals(Arrays.asList("failed " + MimoAdError.ERROR_2003.ERROR_MSG, "failed " + MimoAdError.ERROR_9002.ERROR_MSG,
                "failed " + MimoAdError.ERROR_1002.ERROR_MSG, "failed " + MimoAdError.ERROR_1001.ERROR_MSG), calls);

        // The activity itself, started for an id with a listener but no ad.
        calls.clear();
        // A listener is stored under "gone" but no ad is. The activity reports 2003 through that
        // listener and finishes during setup.
        RewardAdCache.getInstance().putListener("gone", listener);
        Activity activity = Robolectric.buildActivity(RewardVideoAdActivityNewPE.class,
                new Intent().putExtra("identify_id", "gone")).setup().get();
        assertEquals(Arrays.asList("failed " + MimoAdError.ERROR_2003.ERROR_MSG), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAdOrAFailedMediaDownloadFailsTheLoadAndTheShow() throws Exception {
        new RewardVideoAdImpl().loadAd("template_empty", loadListener);
        idleUntil("loadFailed " + MimoAdError.ERROR_2001.ERROR_CODE);
        RewardVideoAdImpl ad = new RewardVideoAdImpl();
        ad.loadAd("reward_bad_media", loadListener);
        idleUntil("loadFailed " + MimoAdError.ERROR_3000.ERROR_CODE);
        // The empty placement fails with 2001 before any "requested". The bad-media placement is
        // requested and then fails with 3000.
        assertEquals(Arrays.asList("loadFailed " + MimoAdError.ERROR_2001.ERROR_CODE, "requested",
                "loadFailed " + MimoAdError.ERROR_3000.ERROR_CODE), calls);

        // Shown all the same, the video ad without its video fails instead of paying as a picture ad.
        calls.clear();
        // showAd2 still starts the PE activity after the failed load. Its intent is consumed
        // directly to build it.
        ad.showAd2(host, listener);
        Activity activity = Robolectric.buildActivity(RewardVideoAdActivityNewPE.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Six seconds of clock let the activity reach its failure; 3000 is reported and the
        // activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("failed " + MimoAdError.ERROR_3000.ERROR_MSG), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installOfTheAdvertisedAppRewardsOnceAnAd() throws Exception {
        RewardVideoAdImpl ad = load("reward_pe");
        // The second round is a new ad loaded by the same instance: it pays again.
        for (int round = 0; round < 2; round++) {
            if (round > 0) {
                ad.loadAd("reward_pe", loadListener);
                idleUntil("loaded");
                calls.clear();
            }
            ad.showAd2(host, listener);
            // The intent is consumed but the activity is never built. The reward comes from the
            // broadcasts alone.
            BaseAdInfo adInfo = AdInfoStore.get(shadowOf(host).getNextStartedActivity().getStringExtra("identify_id"));
            shadowOf(Looper.getMainLooper()).idle();
            Uri data = Uri.parse("package:" + adInfo.getPackageName());
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
            // Runs the broadcast receivers on the main looper. Two broadcasts for the same package
            // still give exactly one "reward".
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("reward"), calls);
            calls.clear();
        }
    }

    @Test
    public void aFailedScreenshotWaitsForThePendingOnes() throws Exception {
        // URLs ending in splash.png fail immediately, and those ending in image2.png block until
        // release.
        ViewsTestSupport.HeldDownloads downloads = new ViewsTestSupport.HeldDownloads("splash.png", "image2.png");
        ResourceManager old = downloads.install();
        try {
            new RewardVideoAdImpl().loadAd("reward_pe", loadListener);
            // Waits until the failing download has started. The idle loop then gives about 400 ms
            // in which an early result would have been recorded.
            ViewsTestSupport.waitFor(() -> downloads.started.toString().contains("splash.png"));
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Frees the held download. The load must still end in plain success: no "loadFailed"
            // before or after.
            downloads.release.countDown();
            idleUntil("loaded");
            assertEquals(Arrays.asList("requested", "loaded"), calls);
        } finally {
            // ResourceManager.instance is static, so it is put back even when the test fails.
            ResourceManager.instance = old;
        }
    }

    @Test
    public void theCacheLetsGoOfTheBitmapsItDrops() throws Exception {
        RewardAdCache cache = new RewardAdCache();
        // The bitmap is created inside the WeakReference and passed straight to putBitmap, so the
        // test holds no strong reference to it.
        WeakReference<Bitmap> oldest = new WeakReference<>(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        cache.putBitmap("0", oldest.get());
        for (int i = 1; i < 20; i++) {
            cache.putBitmap(String.valueOf(i), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        // Nineteen later puts are enough for the cache to drop key "0".
        assertNull(cache.getBitmap("0"));
        // Up to 20 gc calls with 20 ms sleeps, stopping as soon as the weak reference clears. If
        // the cache still held the bitmap, it would never clear.
        for (int i = 0; i < 20 && oldest.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(oldest.get());
    }
}
