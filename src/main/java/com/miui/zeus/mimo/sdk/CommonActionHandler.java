/*
 * Turns a click on an ad into an action on a background thread: launching an installed app by
 * deeplink or package name, opening a landing page in a web activity or through the URL launcher,
 * handing a market-scheme URL to the market app, or downloading and installing the APK.
 * onAreaClick and performClick debounce clicks and post handleClick to a background executor.
 * handleClick stores the ad in the shared adInfo field, which the download wrapper, the package
 * receiver and deleteApkFile read later. Download callbacks pass through DownloadCallbackWrapper,
 * which reports analytics events through eventReporter and starts installation when the file
 * exists. Two broadcast receivers track the install, and destroy unregisters whichever are still
 * registered.
 */
package com.miui.zeus.mimo.sdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public class CommonActionHandler<T extends BaseAdInfo> {
    public static final String TAG = "CommonActionHandler";
    /**
     * Minimum gap between accepted clicks: isClickAllowed rejects a click that arrives 1000 ms or
     * less after the last accepted one.
     */
    public static final long CLICK_INTERVAL_MS = 1000L;
    /**
     * Time of the last accepted click in epoch milliseconds. It starts at 0, so the first click
     * always passes the interval check.
     */
    public long lastClickTime;
    public Context context;
    public ApkDownloader downloadTask;
    /**
     * Ad of the most recent handled click. Each handleClick overwrites it, so callbacks and
     * receivers act on whichever ad was clicked last.
     */
    public T adInfo;
    /**
     * The wrapper has no next listener here, so it only reports events and installs, and nothing
     * is forwarded onward.
     */
    public DownloadInstallListener downloadListener = new DownloadCallbackWrapper(null);
    public InstallResultReceiver installReceiver;
    /**
     * Lowest market app version code for which market-scheme URLs are handed to the market app.
     */
    public static final int MARKET_MIN_VERSION = 1914670;
    public PackageInstallReceiver packageReceiver;
    public AdEventReporter<T> eventReporter;
    public DeeplinkValidator deeplinkValidator;

    /**
     * Link in a listener chain that reports download and install events for adInfo. It forwards
     * the paused, progress, finished, failed and started callbacks to nextListener when one is
     * set. Install, cancel and message callbacks are not forwarded.
     */
    public class DownloadCallbackWrapper implements DownloadInstallListener {
        public DownloadInstallListener nextListener;

        public DownloadCallbackWrapper(DownloadInstallListener nextListener) {
            this.nextListener = nextListener;
        }

        @Override
        public void onDownloadPaused(ApkDownloader downloader) {
            Logger.debug(TAG, "onDownloadPaused");
            if (nextListener != null) {
                nextListener.onDownloadPaused(downloader);
            }
        }

        @Override
        public void onDownloadMessage(String message) {
        }

        @Override
        public void onInstallStart() {
            Logger.debug(TAG, "onInstallStart");
            eventReporter.trackEvent(AdEvent.APP_INSTALL_START, adInfo);
        }

        @Override
        public void onInstallSuccess() {
            Logger.debug(TAG, "onInstallSuccess");
        }

        @Override
        public void onDownloadProgressUpdated(ApkDownloader downloader, int progress) {
            Logger.debug(TAG, "onDownloadProgressUpdated progress=", progress);
            if (nextListener != null) {
                nextListener.onDownloadProgressUpdated(downloader, progress);
            }
        }

        @Override
        public void onDownloadFinished(ApkDownloader downloader, String filePath) {
            Logger.debug(TAG, "onDownloadFinished filePath=", filePath);
            // Success is reported before forwarding. Installation then starts only if a file
            // exists at filePath, and APP_INSTALL_START is tracked here directly rather than
            // through onInstallStart.
            eventReporter.trackEvent(AdEvent.APP_DOWNLOAD_SUCCESS, adInfo);
            if (nextListener != null) {
                nextListener.onDownloadFinished(downloader, filePath);
            }
            if (FileUtils.exists(filePath)) {
                eventReporter.trackEvent(AdEvent.APP_INSTALL_START, adInfo);
                ApkInstaller.installApk(context, filePath);
            }
        }

        @Override
        public void onInstallFailed(int errorCode) {
            Logger.error(TAG, "onInstallFailed code=" + errorCode);
            eventReporter.trackEvent(AdEvent.APP_INSTALL_FAIL, adInfo);
        }

        @Override
        public void onDownloadCancelled() {
            Logger.debug(TAG, "onCancelDownload");
            eventReporter.trackEvent(AdEvent.APP_DOWNLOAD_CANCEL, adInfo);
        }

        @Override
        public void onDownloadFailed(ApkDownloader downloader, int reason) {
            Logger.debug(TAG, "onDownloadFailed code=", reason);
            eventReporter.trackEvent(AdEvent.APP_DOWNLOAD_FAIL, adInfo);
            if (nextListener != null) {
                nextListener.onDownloadFailed(downloader, reason);
            }
        }

        @Override
        public void onDownloadStarted(ApkDownloader downloader) {
            Logger.debug(TAG, "onDownloadStarted");
            // The recorded object is a JSON clone stamped with the start time, so the shared
            // adInfo is not modified. A null adInfo records null.
            BaseAdInfo clonedAdInfo = cloneAdInfo(adInfo);
            if (clonedAdInfo != null) {
                clonedAdInfo.setDownloadStartTime(System.currentTimeMillis());
            }
            DownloadRecorder.getInstance().record(clonedAdInfo);
            eventReporter.trackEvent(AdEvent.APP_START_DOWNLOAD, adInfo);
            if (nextListener != null) {
                nextListener.onDownloadStarted(downloader);
            }
        }
    }

    public class PackageInstallReceiver extends BroadcastReceiver {
        public PackageInstallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches only the package named by adInfo. The data URI's scheme-specific part is the
            // package name, so package:com.example gives com.example.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if ((action.equals("android.intent.action.PACKAGE_REPLACED")
                        || action.equals("android.intent.action.PACKAGE_ADDED")) && intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if (TextUtils.equals(CommonActionHandler.this.adInfo.getPackageName(), packageName)) {
                        Logger.debug(TAG, "onAppInstallFinished");
                        eventReporter.trackEvent(AdEvent.APP_INSTALL_SUCCESS, CommonActionHandler.this.adInfo);
                        // Unregistering after the first match makes this a one-shot receiver.
                        // Clearing the field lets registerPackageReceiver register a fresh one,
                        // and an IllegalArgumentException from unregistering is only logged.
                        try {
                            CommonActionHandler.this.context.unregisterReceiver(packageReceiver);
                            packageReceiver = null;
                        } catch (IllegalArgumentException e) {
                            Logger.error(TAG, "Failed to unregister receiver", e);
                        }
                        // The downloaded APK is removed once its package has been installed.
                        deleteApkFile();
                    }
                }
            }
        }
    }

    public CommonActionHandler(Context context, AdEventReporter<T> eventReporter) {
        // The application context is kept, so neither the handler nor the receivers registered on
        // it hold an Activity.
        this.context = context.getApplicationContext();
        this.eventReporter = eventReporter;
        this.deeplinkValidator = new DeeplinkValidator(AppContextHolder.getContext());
    }

    /**
     * Tries the validator first when the ad asks for it, then falls back to opening the deeplink
     * with the ad's package. Any throwable yields false.
     */
    private boolean handleDeepLink(BaseAdInfo adInfo) {
        boolean handled = false;
        try {
            String deeplink = adInfo.getDeeplink();
            if (adInfo.isHandleDeeplinkViaMsa()) {
                handled = this.deeplinkValidator.launchDeeplink(adInfo.getValidationInfo(), adInfo.getPackageName(), deeplink);
            }
            if (!handled) {
                handled = openDeeplink(adInfo.getDeeplink(), adInfo.getPackageName());
            }
        } catch (Throwable e) {
            Logger.error(TAG, "handleDeepLink e:", e);
        }
        return handled;
    }

    /**
     * Debounce example: with lastClickTime 5000, a click at 5800 gives 800 <= 1000 and is
     * rejected. A click at 6001 gives 1001, is accepted and becomes the new lastClickTime.
     * Rejected clicks never move the window.
     */
    private boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime <= CLICK_INTERVAL_MS) {
            return false;
        }
        this.lastClickTime = now;
        return true;
    }

    /**
     * Runs handleClick off the caller's thread. A click that fails the debounce is dropped without
     * any log.
     */
    public void performClick(final T adInfo) {
        if (isClickAllowed()) {
            ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
                public void run() {
                    CommonActionHandler.this.handleClick(adInfo);
                }
            });
        }
    }

    /**
     * True unless adInfo is null or the area's click type for this ad is CLICK_DISABLE. A null
     * area counts as clickable, which matches the default in onAreaClick.
     */
    public boolean isClickable(T adInfo, @Nullable ClickAreaType areaType) {
        if (adInfo == null) {
            Logger.error(TAG, "adInfo is null，不可点击");
            return false;
        }
        if (areaType != null && ClickEventType.typeOf(areaType, adInfo) == ClickEventType.CLICK_DISABLE) {
            if (adInfo.isAppDownloadAd()) {
                Logger.debug(TAG, "可下载类广告，" + areaType.getDescribe() + "区域不可点击");
            } else {
                Logger.debug(TAG, "非下载类广告，" + areaType.getDescribe() + "区域不可点击");
            }
            return false;
        }
        return true;
    }

    /**
     * Applies the same gate as isClickable and then acts on it. A null area performs the click
     * without setting a click event type, and a disabled area does nothing. Any other type is
     * stored on adInfo before performClick.
     */
    public void onAreaClick(T adInfo, @Nullable ClickAreaType areaType) {
        if (adInfo == null) {
            Logger.error(TAG, "adInfo is null，不可点击");
            return;
        }
        if (areaType == null) {
            Logger.debug(TAG, "点击了未知区域，默认下载方式");
            performClick(adInfo);
            return;
        }
        ClickEventType clickEventType = ClickEventType.typeOf(areaType, adInfo);
        if (clickEventType == ClickEventType.CLICK_DISABLE) {
            if (adInfo.isAppDownloadAd()) {
                Logger.debug(TAG, "可下载类广告，" + areaType.getDescribe() + "区域不可点击");
            } else {
                Logger.debug(TAG, "非下载类广告，" + areaType.getDescribe() + "区域不可点击");
            }
        } else {
            // The switch only logs; every type that is not disabled continues to the same click
            // path below.
            switch (clickEventType) {
                case CLICK_AUTO_DOWNLOAD:
                    Logger.debug(TAG, "可下载类广告，点击了" + areaType.getDescribe() + "区域，自动下载方式");
                    break;
                case CLICK_NO_AUTO_DOWNLOAD:
                    Logger.debug(TAG, "可下载类广告，点击了" + areaType.getDescribe() + "区域，非自动下载方式");
                    break;
                case DEFAULT:
                    if (!adInfo.isAppDownloadAd()) {
                        Logger.debug(TAG, "非下载类广告，" + areaType.getDescribe() + "区域可点击");
                        break;
                    }
                    Logger.debug(TAG, "可下载类广告，点击了" + areaType.getDescribe() + "区域，默认下载方式");
                    break;
                default:
                    break;
            }
            adInfo.setClickEventType(clickEventType);
            performClick(adInfo);
        }
    }

    private BaseAdInfo cloneAdInfo(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        return adInfo.cloneByJson();
    }

    /**
     * Three paths. A download ad whose app is installed is launched by deeplink, falling back to
     * its package name. A download ad that is not installed goes to its float card data or landing
     * page. Any other ad tries its deeplink and falls back to the landing page.
     */
    private void handleClick(T adInfo) {
        if (adInfo == null) {
            Logger.error(TAG, "no handle click, adInfo is null");
            return;
        }
        String path;
        // Stored before any branch, so the callbacks and receivers set up below act on this ad.
        this.adInfo = adInfo;
        boolean isBrowserJump = TextUtils.equals("browser", adInfo.getJumpTargetType());
        if (adInfo.isAppDownloadAd()) {
            if (ApkInstaller.isAppInstalled(this.context, adInfo.getPackageName())) {
                // A successful launch with an empty deeplink is counted as a package-name launch,
                // not a deeplink launch.
                if (handleDeepLink(adInfo)) {
                    if (TextUtils.isEmpty(adInfo.getDeeplink())) {
                        this.eventReporter.trackEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                    } else {
                        this.eventReporter.trackEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                    }
                } else {
                    launchAppByPackage(adInfo);
                }
            } else {
                // Float card data, when present, takes priority over the landing page URL as the
                // target.
                if (TextUtils.isEmpty(adInfo.getFloatCardData())) {
                    path = adInfo.getLandingPageUrl();
                } else {
                    path = adInfo.getFloatCardData();
                }
                Logger.debug(TAG, "landingPageUrl = \"" + path + "\"");
                // Registered before any download or page opens, so an install that finishes later
                // is still caught.
                registerPackageReceiver();
                // With no target, the APK is downloaded directly. Otherwise, unless the ad is a
                // button download, the market app is tried first and the landing page is the
                // fallback. The install-result receiver is registered in both of those cases.
                if (TextUtils.isEmpty(path)) {
                    startDownload(adInfo);
                } else {
                    if (!adInfo.isButtonDownload()) {
                        if (!startDownloadByMiMarket(path)) {
                            openLandingPage(adInfo, isBrowserJump);
                        }
                    }
                    registerInstallReceiver(adInfo.getPackageName());
                }
            }
        } else if (TextUtils.isEmpty(adInfo.getDeeplink()) || !handleDeepLink(adInfo)) {
            openLandingPage(adInfo, isBrowserJump);
        } else {
            this.eventReporter.trackEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
        }
    }

    /**
     * Reports the start, then reports failure for a null package name or a failed launch, and
     * success otherwise.
     */
    private void launchAppByPackage(T adInfo) {
        this.eventReporter.trackEvent(AdEvent.APP_LAUNCH_START_PACKAGENAME, adInfo);
        if (adInfo.getPackageName() == null || !ApkInstaller.launchApp(this.context, adInfo.getPackageName())) {
            this.eventReporter.trackEvent(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo);
        } else {
            this.eventReporter.trackEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
        }
    }

    private void registerInstallReceiver(String packageName) {
        // Registered only once. A later call while installReceiver is set does nothing, so the
        // receiver keeps the package name of the first ad.
        if (this.downloadListener != null && this.installReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
            this.installReceiver = new InstallResultReceiver(packageName);
            this.installReceiver.setListener(this.downloadListener);
            // The market's broadcast comes from another app, so the receiver must be exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.installReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(this.installReceiver, filter);
            }
        }
    }

    private void registerPackageReceiver() {
        // Only one package receiver exists at a time. It unregisters itself on the matching
        // install, which lets a later click register a new one.
        if (this.packageReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            // The package data scheme is needed for the filter to match these broadcasts, which
            // carry package: URIs.
            filter.addDataScheme("package");
            this.packageReceiver = new PackageInstallReceiver();
            this.context.registerReceiver(this.packageReceiver, filter);
        }
    }

    private boolean startDownloadByMiMarket(String downloadUrl) {
        // Returns true only when the URL has a market scheme, the market app's version reaches
        // MARKET_MIN_VERSION and the activity starts. Any exception returns false, so the caller
        // opens the landing page instead.
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        if (!isMarketScheme(downloadUrl) || !isMarketVersionSupported(this.context)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(downloadUrl));
            intent.setPackage("com.xiaomi.market");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            this.context.getApplicationContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "startDownloadByMiMarket", e);
            return false;
        }
    }

    private boolean isMarketScheme(String downloadUrl) {
        return downloadUrl.startsWith("market") || downloadUrl.startsWith("mimarket");
    }

    public boolean isMarketVersionSupported(Context context) {
        // Compares the installed market app's version code against MARKET_MIN_VERSION.
        return ApkInstaller.getVersionCode(context, "com.xiaomi.market") >= MARKET_MIN_VERSION;
    }

    private void startDownload(T adInfo) {
        // Does nothing while a download is running, so repeated clicks never start parallel
        // downloads.
        if (this.downloadTask == null || !this.downloadTask.downloading) {
            // a finished download with the file still present: install the downloaded apk instead of downloading again
            if (this.downloadTask == null || this.downloadTask.status != DownloadManager.STATUS_SUCCESSFUL || !FileUtils.exists(this.downloadTask.apkPath)) {
                this.downloadTask = AdDownloadManager.getInstance().startDownload(this.context, adInfo, this.downloadListener);
            } else {
                this.downloadTask.install();
            }
        }
    }

    public void destroy() {
        // Clears the install receiver's listener before unregistering it, then drops the package
        // receiver. The first exception skips every remaining step, including
        // ResourceReleaser.release.
        try {
            if (this.installReceiver != null) {
                this.installReceiver.clearListener();
                this.context.unregisterReceiver(this.installReceiver);
                this.installReceiver = null;
            }
            if (this.packageReceiver != null) {
                this.context.unregisterReceiver(this.packageReceiver);
                this.packageReceiver = null;
            }
            ResourceReleaser.release();
        } catch (Exception e) {
            Logger.error(TAG, "destroy");
        }
    }

    private void openLandingPage(T adInfo, boolean isBrowserJump) {
        // Nothing happens when the landing page URL is empty. URLs that are not http or https, and
        // any URL whose jump target is the browser, go through the URL launcher with no package.
        // Other URLs open in WebViewActivity.
        String landingPageUrl = adInfo.getLandingPageUrl();
        if (!TextUtils.isEmpty(landingPageUrl)) {
            this.eventReporter.trackEvent(AdEvent.APP_H5_LAUNCH_START, adInfo);
            if (!URLUtil.isNetworkUrl(landingPageUrl) || isBrowserJump) {
                openDeeplink(adInfo.getLandingPageUrl(), null);
            } else {
                startWebActivity(this.context, adInfo);
            }
        }
    }

    private void startWebActivity(Context context, T adInfo) {
        if (adInfo != null) {
            try {
                if (!TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                    String identifyId = IdGenerator.generateId();
                    // The activity receives the page and the id, and looks the ad up through
                    // AdInfoStore.
                    AdInfoStore.put(identifyId, adInfo);
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(WebViewActivity.KEY_IDENTIFY_ID, identifyId);
                    intent.putExtra(WebViewActivity.KEY_LOAD_URL, adInfo.getLandingPageUrl());
                    intent.putExtra("config", "mimosdk_adfeedback");
                    context.startActivity(intent);
                    Logger.info(TAG, "startWebActivity");
                }
            } catch (Exception e) {
                Logger.error(TAG, "showWebActivity", e);
            }
        }
    }

    private boolean openDeeplink(String deeplink, String pkg) {
        Logger.debug(TAG, "handleOpenClick url: ", deeplink);
        return DeepLinkLauncherFactory.createLauncher().startUrlWithPackage(this.context, deeplink, pkg);
    }

    private void deleteApkFile() {
        // Rebuilds the APK path as the download directory, then the hash of the action URL, then
        // .apk, and deletes that file on a background thread. adInfo is read when the task runs,
        // not when it is queued.
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            public void run() {
                FileUtils.delete(DownloadPathProvider.getDownloadPath(CommonActionHandler.this.context) + "/" + HashUtils.hash(CommonActionHandler.this.adInfo.getActionUrl()) + ".apk");
            }
        });
    }
}
