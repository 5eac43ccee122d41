package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.fetch;
import static com.miui.zeus.mimo.sdk.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonActionHandlerTest {
    private static final String PKG = "com.example.standin.app";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdEventReporter<BaseAdInfo> reporter = new AdEventReporter<>(app, "mimosdk_adfeedback");
    private final CommonActionHandler<BaseAdInfo> handler = new CommonActionHandler<>(app, reporter);

    @org.junit.Before
    public void log() {
        ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        handler.destroy();
    }

    private static BaseAdInfo ad(String upId, int index) throws Exception {
        return fetch(upId, index + 1).get(index);
    }

    private Intent click(BaseAdInfo ad) throws Exception {
        handler.performClick(ad);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean tracked(String event) {
        return reporter.getEvents().toString().contains("\"" + event + "\"");
    }

    private void install(String pkg, long version, IntentFilter... filters) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.setLongVersionCode(version);
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        for (IntentFilter filter : filters) {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private static IntentFilter filter(String action, String category, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    @Test
    public void installedAppOpensDeeplinkElseLaunches() throws Exception {
        install(PKG, 1, filter(Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, "standin"),
                filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
        Intent intent = click(ad("click_actions", 0));
        assertEquals("standin://app/open", intent.getDataString());
        assertEquals(PKG, intent.getPackage());
        waitFor(() -> tracked("APP_LAUNCH_SUCCESS_DEEPLINK"));

        // An app ad without deeplink launches the app by package after the throttle window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        intent = click(ad("splash_default", 1));
        assertEquals(new ComponentName(PKG, PKG + ".Main"), intent.getComponent());
        waitFor(() -> tracked("APP_LAUNCH_SUCCESS_PACKAGENAME"));
    }

    @Test
    public void marketTargetStartsMarketAndFollowsItsBroadcasts() throws Exception {
        install("com.xiaomi.market", CommonActionHandler.MARKET_MIN_VERSION);
        Intent intent = click(ad("click_actions", 0));
        assertEquals("com.xiaomi.market", intent.getPackage());
        assertEquals("market://details?id=" + PKG, intent.getDataString());

        app.sendBroadcast(new Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT")
                .putExtra("packageName", PKG).putExtra("errorCode", 1));
        waitFor(() -> tracked("APP_START_DOWNLOAD"));

        handler.destroy();
        assertNull(handler.installReceiver);
        assertNull(handler.packageReceiver);
        assertTrue(shadowOf(app).getReceiversForIntent(
                new Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT")).isEmpty());
    }

    @Test
    public void oldMarketOpensLandingPage() throws Exception {
        install("com.xiaomi.market", CommonActionHandler.MARKET_MIN_VERSION - 1);
        Intent intent = click(ad("click_actions", 0));
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("load_url").endsWith("assets/landing.html"));
    }

    /** Runs the DownloadManager to the given status, as its provider would announce it. */
    private void downloadReaches(CommonActionHandler<BaseAdInfo> clicked, int status) throws Exception {
        waitFor(() -> clicked.downloadTask != null);
        DownloadManager manager = (DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE);
        long id = clicked.downloadTask.downloadId;
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File apkFile(BaseAdInfo ad) {
        return new File(DownloadPathProvider.getDownloadPath(app), HashUtils.hash(ad.getActionUrl()) + ".apk");
    }

    @Test
    public void noTargetDownloadsInstallsAndDeletesApk() throws Exception {
        BaseAdInfo ad = ad("splash_default", 1);
        handler.performClick(ad);
        downloadReaches(handler, DownloadManager.STATUS_RUNNING);
        waitFor(() -> tracked("APP_START_DOWNLOAD"));
        File apk = apkFile(ad);
        assertTrue(apk.getParentFile().mkdirs() || apk.getParentFile().isDirectory());
        assertTrue(apk.createNewFile());
        downloadReaches(handler, DownloadManager.STATUS_SUCCESSFUL);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ApkInstaller.APK_MIME_TYPE, intent.getType());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> !apk.exists());
        waitFor(() -> tracked("APP_INSTALL_SUCCESS"));
    }

    @Test
    public void downloadedApkInstallsAtOnceAndFailedDownloadDoesNot() throws Exception {
        BaseAdInfo ad = ad("splash_default", 1);
        File apk = apkFile(ad);
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        assertEquals(ApkInstaller.APK_MIME_TYPE, click(ad).getType());
        assertTrue(apk.delete());

        CommonActionHandler<BaseAdInfo> other = new CommonActionHandler<>(app, reporter);
        other.performClick(ad("splash_default", 1));
        downloadReaches(other, DownloadManager.STATUS_FAILED);
        waitFor(() -> tracked("APP_DOWNLOAD_FAIL"));
        assertNull(shadowOf(app).getNextStartedActivity());
        other.destroy();
    }

    @Test
    public void pageAdOpensDeeplinkElseWebPage() throws Exception {
        install("com.example.reader", 1, filter(Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, "standin"));
        assertEquals("standin://page/1", click(ad("click_actions", 1)).getDataString());
        waitFor(() -> tracked("APP_LAUNCH_SUCCESS_DEEPLINK"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        Intent intent = click(ad("splash_default", 0));
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("load_url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void throttledAndDisabledClicksDoNothing() throws Exception {
        BaseAdInfo ad = ad("splash_default", 0);
        assertFalse(handler.isClickable(ad, ClickAreaType.TYPE_ADMARK));
        handler.onAreaClick(ad, ClickAreaType.TYPE_ADMARK);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        click(ad);
        handler.performClick(ad);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
