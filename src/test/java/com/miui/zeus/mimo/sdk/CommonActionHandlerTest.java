/*
 * Tests CommonActionHandler.performClick on ads taken from ViewsTestSupport.fetch, using
 * Robolectric's shadow package manager and download manager to model installed apps and downloads.
 * Each result is read from the next activity the application starts and from the events in one
 * shared AdEventReporter. The handler does its work off the test thread, so every check first
 * polls with waitFor, and the main looper is idled wherever a broadcast or content observer has to
 * run. The field handler is destroyed after each test; handlers made with newHandler write to the
 * same reporter, so their events add up within a test.
 */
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
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Clicks on ads from the stand-in, with Robolectric's package and download managers as device. */
@RunWith(RobolectricTestRunner.class)
public class CommonActionHandlerTest {
    private static final String PKG = "com.example.standin.app";
    private static final String MARKET = "com.xiaomi.market";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One reporter is passed to every handler made in a test, so awaitEvent finds an event
     * whichever handler reported it.
     */
    private final AdEventReporter<BaseAdInfo> reporter = new AdEventReporter<>(app, "mimosdk_adfeedback");
    /**
     * Destroyed in tearDown; handlers from newHandler are destroyed only where a test does so
     * itself.
     */
    private final CommonActionHandler<BaseAdInfo> handler = newHandler();

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically, but each test has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access must be opened and get is called with a null
        // receiver; clearing it before every test makes FileProvider rebuild its roots from this
        // test's application.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        handler.destroy();
    }

    private CommonActionHandler<BaseAdInfo> newHandler() {
        return new CommonActionHandler<>(app, reporter);
    }

    /**
     * Asks fetch for index + 1 ads so that the list is long enough to hold the wanted one;
     * ad("splash_default", 1) fetches two and returns the second.
     */
    private static BaseAdInfo ad(String upId, int index) throws Exception {
        return fetch(upId, index + 1).get(index);
    }

    /**
     * performClick returns before the activity starts, so this polls with peek and then takes the
     * intent with getNextStartedActivity, which removes it so the next check does not see the same
     * start.
     */
    private Intent click(CommonActionHandler<BaseAdInfo> clicked, BaseAdInfo ad) throws Exception {
        clicked.performClick(ad);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The name is matched with its double quotes in the events' string form, so awaiting
     * "APP_LAUNCH" would not be satisfied by "APP_LAUNCH_SUCCESS_DEEPLINK".
     */
    private void awaitEvent(String event) throws Exception {
        waitFor(() -> reporter.getEvents().toString().contains("\"" + event + "\""));
    }

    /** Installs a package whose one activity has the given filters. */
    private void install(String pkg, long version, IntentFilter... filters) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The long version code is what the market tests compare with
        // CommonActionHandler.MARKET_MIN_VERSION.
        info.setLongVersionCode(version);
        shadowOf(app.getPackageManager()).installPackage(info);
        // Every filter goes on this one component, so a launcher start resolves to pkg + ".Main",
        // as the first test checks.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        for (IntentFilter filter : filters) {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private static IntentFilter filter(String action, String category, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // A null scheme leaves the filter without data, as a MAIN/LAUNCHER filter needs, because
        // that intent carries no URI.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    @Test
    public void installedAppOpensDeeplinkElseLaunches() throws Exception {
        // The package answers both the deeplink scheme and a launcher start, so either path of the
        // click can resolve to it.
        install(PKG, 1, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "standin"),
                filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
        Intent intent = click(handler, ad("click_actions", 0));
        assertEquals("standin://app/open", intent.getDataString());
        assertEquals(PKG, intent.getPackage());
        awaitEvent("APP_LAUNCH_SUCCESS_DEEPLINK");

        // A new handler is used because the same handler drops a second click made soon after the
        // first, as throttledAndDisabledClicksDoNothing shows; this ad ends up at the package's
        // launcher activity.
        intent = click(newHandler(), ad("splash_default", 1));
        assertEquals(PKG + ".Main", intent.getComponent().getClassName());
        awaitEvent("APP_LAUNCH_SUCCESS_PACKAGENAME");
    }

    @Test
    public void marketTargetStartsNewMarketElseLandingPage() throws Exception {
        // One version below the minimum, so the market is not used and the click opens the landing
        // page in WebViewActivity.
        install(MARKET, CommonActionHandler.MARKET_MIN_VERSION - 1);
        Intent intent = click(handler, ad("click_actions", 0));
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("load_url").endsWith("assets/landing.html"));
        // The click registers its install receiver on the executor after the page starts.
        waitFor(() -> handler.installReceiver != null);
        // Destroyed here so that only the second handler's receiver is left to get the broadcast
        // below.
        handler.destroy();

        // Exactly the minimum version is enough for the market to be used.
        install(MARKET, CommonActionHandler.MARKET_MIN_VERSION);
        CommonActionHandler<BaseAdInfo> market = newHandler();
        intent = click(market, ad("click_actions", 0));
        assertEquals(MARKET, intent.getPackage());
        assertEquals("market://details?id=" + PKG, intent.getDataString());
        waitFor(() -> market.installReceiver != null);
        // The result broadcast with errorCode 1 for PKG is reported as APP_START_DOWNLOAD;
        // destroying the handler afterwards must leave no receiver for that action.
        Intent result = new Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
        app.sendBroadcast(new Intent(result).putExtra("packageName", PKG).putExtra("errorCode", 1));
        awaitEvent("APP_START_DOWNLOAD");
        market.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(result).isEmpty());
    }

    /** Moves the click's download to the status and tells its observer, as the provider would. */
    private void downloadReaches(int status) throws Exception {
        // The download is queued in the background, so this waits for downloadTask before reading
        // its id. The shadow request gets the new status, then the URI for that id is notified so
        // the handler's observer queries again, and idling the main looper runs that observer.
        waitFor(() -> handler.downloadTask != null);
        DownloadManager manager = (DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE);
        long id = handler.downloadTask.downloadId;
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noTargetDownloadsInstallsAndDeletesApk() throws Exception {
        // Nothing is installed, so this ad falls through to a download.
        BaseAdInfo ad = ad("splash_default", 1);
        handler.performClick(ad);
        downloadReaches(DownloadManager.STATUS_RUNNING);
        awaitEvent("APP_START_DOWNLOAD");
        // The shadow download manager writes no file, so the APK is created by hand at the path
        // the handler derives: the download folder plus the hash of the action URL plus ".apk".
        File apk = new File(DownloadPathProvider.getDownloadPath(app), HashUtils.hash(ad.getActionUrl()) + ".apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        downloadReaches(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(ApkInstaller.APK_MIME_TYPE, shadowOf(app).getNextStartedActivity().getType());
        // A file already downloaded is installed at once.
        assertEquals(ApkInstaller.APK_MIME_TYPE, click(newHandler(), ad).getType());

        // A PACKAGE_ADDED broadcast for PKG makes the handler delete the downloaded APK and report
        // APP_INSTALL_SUCCESS.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> !apk.exists());
        awaitEvent("APP_INSTALL_SUCCESS");
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        handler.performClick(ad("splash_default", 1));
        downloadReaches(DownloadManager.STATUS_FAILED);
        awaitEvent("APP_DOWNLOAD_FAIL");
        // A failed download starts no installer activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageAdOpensDeeplinkElseWebPage() throws Exception {
        install("com.example.reader", 1, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "standin"));
        assertEquals("standin://page/1", click(handler, ad("click_actions", 1)).getDataString());
        awaitEvent("APP_LAUNCH_SUCCESS_DEEPLINK");

        Intent intent = click(newHandler(), ad("splash_default", 0));
        // The activity is built from the click's intent to check that the URL is loaded into its
        // WebView, which is the first child of the content view.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("assets/landing.html"));
    }

    @Test
    public void throttledAndDisabledClicksDoNothing() throws Exception {
        // The ad-mark area is not clickable for this ad, so onAreaClick on it must start nothing.
        // A normal click follows, then an immediate second performClick that must also start
        // nothing.
        BaseAdInfo ad = ad("splash_default", 0);
        assertFalse(handler.isClickable(ad, ClickAreaType.TYPE_ADMARK));
        handler.onAreaClick(ad, ClickAreaType.TYPE_ADMARK);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        click(handler, ad);
        handler.performClick(ad);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The sleep gives background work time to finish, then idling the main looper runs what it
     * posted, so a missing activity is checked only after the click had its chance.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
