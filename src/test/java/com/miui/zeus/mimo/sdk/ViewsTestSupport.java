/*
 * Holds helpers shared by the ad view tests. They cover MimoSdk's static init flags set by
 * reflection, a ResourceLoader that fails or holds chosen downloads, a wait that drives the main
 * looper, a visible activity, a direct ad fetch through AdRequestDispatcher, a synthetic tap, and
 * a Recorder for every listener callback. The flags and ResourceManager.instance are static, so a
 * test that changes them must put them back, as the callers do in finally blocks.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miui.zeus.mimo.sdk.server.AdServerStandIn;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Shared steps of the ad jobs' tests. */
final class ViewsTestSupport {
    /** Sets MimoSdk's init flags as an init that has or hasn't run, or failed, leaves them. */
    static void setInitFlags(boolean hasInit, boolean initSuccess) throws Exception {
        for (String name : new String[]{"hasInit", "initSuccess"}) {
            Field field = MimoSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            // setBoolean with a null target works only on static fields. Both flags are written on
            // every call.
            field.setBoolean(null, name.equals("hasInit") ? hasInit : initSuccess);
        }
    }

    /**
     * Downloads into a fresh folder, failing URLs that end in failing and holding those that end
     * in held until release. install() puts it in place; the test puts back what install returns.
     */
    static final class HeldDownloads implements ResourceLoader {
        /**
         * A single count: one countDown frees every held download, including any that start later.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Each URL is recorded when load is called, before it fails, waits or succeeds.
         */
        final List<String> started = new CopyOnWriteArrayList<>();
        private final String failing;
        private final String held;
        /**
         * Downloads that are neither failed nor held go through the default loader into the given
         * target.
         */
        private final ResourceLoader loader = new DefaultResourceLoader(RuntimeEnvironment.getApplication());

        HeldDownloads(String failing, String held) {
            this.failing = failing;
            this.held = held;
        }

        @Override
        public void load(String url, File target) throws IOException {
            started.add(url);
            if (url.endsWith(failing)) {
                throw new IOException("failed on purpose: " + url);
            }
            try {
                if (url.endsWith(held)) {
                    // This blocks the download's own thread, not the main looper, so tests can
                    // keep idling while it waits.
                    release.await();
                }
            } catch (InterruptedException e) {
                // An interrupt becomes an IOException, so the manager sees a failed download.
                throw new IOException(e);
            }
            loader.load(url, target);
        }

        ResourceManager install() throws IOException {
            ResourceManager old = ResourceManager.instance;
            // A fresh directory, so no file cached by an earlier test satisfies a URL without
            // calling load.
            File dir = Files.createTempDirectory("held").toFile();
            ResourceManager.instance = new ResourceManager(DiskCacheStorage.create(dir, CacheConfig.MAX_CACHE_SIZE), this);
            return old;
        }
    }
    /** Runs the main looper, 10 ms of its clock a step, until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The assertion is inside the loop, so a timeout fails with "timed out" instead of
        // returning. Each step moves 10 ms of clock and sleeps 5 ms of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** An activity whose window counts as visible (Robolectric marks windows hidden by default). */
    static Activity visibleActivity() {
        // The property is set before the activity is built and stays set for later activities in
        // the same run.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Fetches the placement's ads from the stand-in as a controller would. */
    static List<BaseAdInfo> fetch(String upId, int count) throws Exception {
        AdServerStandIn.start();
        // A one-slot array, because the anonymous callback cannot assign a local. It ends up
        // holding either the list or the AdError.
        final Object[] result = new Object[1];
        AdRequestParams params = new AdRequestParams();
        params.upId = upId;
        params.adCount = count;
        params.unionSdkRequestType = "0";
        params.loadCallback = new AdLoadCallback() {
            @Override
            public void onSuccess(List<BaseAdInfo> list) {
                result[0] = list;
            }

            @Override
            public void onFailure(AdError error) {
                result[0] = error;
            }
        };
        AdRequestDispatcher.getInstance().enqueue(params);
        waitFor(() -> result[0] != null);
        // The cast is checked against List, so a failed request surfaces here as a
        // ClassCastException rather than as a returned error.
        return (List<BaseAdInfo>) result[0];
    }

    /** A finger down and up in the middle of the view, as the window would dispatch it. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view. An unmeasured view gives 0, 0.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the same down time, making one 20 ms gesture. The idle runs the click
        // the view posts on ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records every callback of the ad listeners, in order. */
    static class Recorder implements NativeAd.NativeAdLoadListener, NativeAd.NativeAdInteractionListener,
            TemplateAd.TemplateAdLoadListener, TemplateAd.TemplateAdInteractionListener,
            BannerAdView.BannerAdListener, InterstitialTemplateView.TemplateVideoListener {
        /**
         * Mixed entries: strings for most callbacks, plus the raw TouchInfo, View or Boolean from
         * the banner, click and mute callbacks.
         */
        final List<Object> calls = new ArrayList<>();
        /**
         * The ad from the latest onAdLoadSuccess, kept for tests that go on to show it.
         */
        NativeAdData data;

        /**
         * Both load-success callbacks record "loaded", so assertions read the same whichever
         * listener interface fired.
         */
        @Override public void onAdLoadSuccess(NativeAdData nativeAdData) { data = nativeAdData; calls.add("loaded"); }
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdLoadFailed(int code, String msg) { calls.add("failed " + code); }
        @Override public void onAdShow() { calls.add("show"); }
        @Override public void onAdClick() { calls.add("click"); }
        @Override public void onAdDismissed() { calls.add("dismissed"); }
        /**
         * Stored as "code message", unlike onAdLoadFailed, which records "failed code".
         */
        @Override public void onAdRenderFailed(int code, String msg) { calls.add(code + " " + msg); }
        @Override public void onViewReady(BannerAdView view) { calls.add("ready"); }
        @Override public void onCreateFailed() { calls.add("failed"); }
        @Override public void onCloseClicked() { calls.add("close"); }
        @Override public void onBannerClick(View view, TouchInfo touchInfo) { calls.add(touchInfo); }
        @Override public void onClick(View v) { calls.add(v); }
        @Override public void onMuteChanged(boolean isMute) { calls.add(isMute); }
    }
}
