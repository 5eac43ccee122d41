/*
 * Loads and shows one splash ad in a container. loadAndShow checks SDK init, the container, its
 * activity and landscape orientation, then clears the container and enqueues a one-ad request.
 * handleLoaded keeps the first ad and prepareResources resolves its image, plus an icon for
 * new-style app-download ads, from the cache or by download. A single ResourceDownloadListener
 * reports finished downloads and sets the assetReady and iconReady flags. triggerRender shows the
 * ad only when both flags are true, then unregisters the listener. destroy tears down the renderer
 * and the pending listener.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.util.List;

public class SplashAdLoader {
    public static final String TAG = "SplashAdLoader";

    public ViewGroup container;
    public BaseAdInfo adInfo;
    public SplashAd.SplashAdListener listener;
    // Resource cache
    public ResourceCache resourceCache;
    // Resource download listener
    public ResourceDownloadListener resourceListener;
    // Resources required by ad display have been downloaded
    public boolean assetReady = false;
    /**
     * Also set true when the ad needs no icon or has no icon URL, so it never blocks rendering in
     * those cases.
     */
    public boolean iconReady = false;
    // Renderer that shows the splash ad
    public SplashAdRenderer renderer;

    // Blurred bitmap of splash image
    public Bitmap blurredBitmap;

    /**
     * resourceCache stays null unless the SDK initialized successfully, and loadAndShow fails
     * before any cache use in that case.
     */
    public SplashAdLoader() {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            resourceCache = ResourceManager.getInstance();
        }
    }

    /**
     * Returns null for old-style ads and for templates that need no blur. The image is decoded
     * from imgLocalPath, which prepareResources or onDownloadSuccess set earlier; 3x2 new-style
     * ads pass 15 to BlurUtils.blur and others use its one-argument form.
     */
    private Bitmap createBlurredBitmap() {
        if (!SplashAdTemplateType.isNewStyle(adInfo)) {
            return null;
        }
        if (!SplashAdTemplateType.typeOf(adInfo).isNeedBlur()) {
            return null;
        }
        Bitmap bitmap;
        if (SplashAdTemplateType.isNewStyle3x2(adInfo)) {
            bitmap = BlurUtils.blur(BitmapFactory.decodeFile(adInfo.getImgLocalPath(), ImageDecodeOptions.create()), 15);
        } else {
            bitmap = BlurUtils.blur(BitmapFactory.decodeFile(adInfo.getImgLocalPath(), ImageDecodeOptions.create()));
        }

        return bitmap;
    }

    private void prepareResources() {
        String imgUrl = adInfo.getAssetImageUrl();
        // Without an image URL the load ends with ERROR_3000, posted to the UI thread, and any
        // registered download listener is dropped.
        if (TextUtils.isEmpty(imgUrl)) {
            postError(new AdError(MimoAdError.ERROR_3000));
            resourceCache.removeCallback(resourceListener);
            resourceListener = null;
            return;
        }

        // Check if resource is cached
        String cachedPath = resourceCache.getCachedPath(imgUrl, adInfo.isUseMsaDiskLruCache());
        // A cache hit records the local path and marks the asset ready at once, with no download.
        if (!TextUtils.isEmpty(cachedPath)) {
            Logger.debug(TAG, "Resource is cached: ", imgUrl);
            adInfo.setImgLocalPath(cachedPath);
            assetReady = true;
        } else {
            Logger.debug(TAG, "Start download resource: ", imgUrl);
            // Not cached, start download
            downloadResource(imgUrl, adInfo.isUseMsaDiskLruCache());
        }

        // Download ad icon for new style splash screen
        if (SplashAdTemplateType.isNewStyle(adInfo) && adInfo.isAppDownloadAd()) {
            String iconUrl = adInfo.getIconUrl();

            if (TextUtils.isEmpty(iconUrl)) {
                // If there is no icon, to keep normal process, treat it as icon download finished.
                iconReady = true;
            } else {
                String iconLocalPath = resourceCache.getCachedPath(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (!TextUtils.isEmpty(iconLocalPath)) {
                    Logger.debug(TAG, "Resource is cached: ", iconUrl);
                    adInfo.setIconLocalPath(iconLocalPath);
                    iconReady = true;
                } else {
                    Logger.debug(TAG, "Start download resource: ", iconUrl);
                    downloadResource(iconUrl, adInfo.isUseMsaDiskLruCache());
                }
            }
        } else {
            iconReady = true;
        }

        // When both resources were cached this renders now. Otherwise it does nothing here, and
        // the download listener calls it again after each success.
        triggerRender();
    }

    public void destroy() {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            Logger.debug(TAG, "destroy");
            if (renderer != null) {
                renderer.destroy();
            }
            // A download still pending renders nothing once it finishes.
            resourceCache.removeCallback(resourceListener);
            resourceListener = null;
        }
    }

    /**
     * Trigger render after asset download completes(maybe cache hit).
     */
    private void triggerRender() {
        // Example: image cached but icon downloading gives assetReady true and iconReady false, so
        // nothing renders until the icon's onDownloadSuccess sets iconReady and calls this again.
        if (assetReady && iconReady) {
            blurredBitmap = createBlurredBitmap();
            showAd(adInfo);

            // Unregistering afterwards stops later download callbacks from calling showAd a second
            // time.
            resourceCache.removeCallback(resourceListener);
            resourceListener = null;
        }
    }

    public void loadAndShow(final ViewGroup container, String upId, SplashAd.SplashAdListener listener) {
        Logger.debug(TAG, "loadAndShow upId=", upId);
        this.container = container;
        this.listener = listener;

        // Each early check reports through notifyLoadFailed on the calling thread and returns
        // before any request is made.
        if (!MimoSdk.isHasInit()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1001));
            return;
        }

        if (!MimoSdk.isInitSuccess()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1002));
            return;
        }

        if (container == null) {
            Logger.warn(TAG, "container is null");
            notifyLoadFailed(new AdError(MimoAdError.ERROR_9001));
            return;
        }

        Activity activity = ActivityUtils.getActivity(this.container);
        if (activity == null || ActivityUtils.isActivityFinished(activity)) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_9002));
            return;
        }

        // Any orientation other than landscape fails with ERROR_4001.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_4001));
            return;
        }

        // Old children are removed on the UI thread, while the request below is enqueued without
        // waiting for that.
        AdExecutors.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAdLoader.this.container.removeAllViews();
            }
        });

        final AdRequestParams requestParams = new AdRequestParams();
        {
            // Asks for exactly one ad; handleLoaded uses only the first entry anyway.
            requestParams.adCount = 1;
            requestParams.upId = upId;
            requestParams.unionSdkRequestType = String.valueOf(0);
            requestParams.loadCallback = new AdLoadCallback() {
                @Override
                public void onSuccess(List<BaseAdInfo> adInfos) {
                    Logger.debug(TAG, "onLoad() onSuccess()");
                    handleLoaded(adInfos);
                }

                @Override
                public void onFailure(AdError error) {
                    Logger.warn(TAG, "loadAndShow onFailure errorCode=" + error.getErrorCode());
                    notifyLoadFailed(error);
                }
            };
        }
        AdRequestDispatcher.getInstance().enqueue(requestParams);
    }

    private void notifyLoadFailed(AdError error) {
        Logger.warn(TAG, "notifyLoadFailed error.code=" + error.getErrorCode() + ",error.msg=" + error.getErrorMessage());
        if (listener != null) {
            listener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * A null or empty list, or a null first entry, fails with ERROR_2001. Any entries after the
     * first are ignored.
     */
    private void handleLoaded(List<BaseAdInfo> adInfos) {
        if (adInfos != null && adInfos.size() > 0) {
            BaseAdInfo info = adInfos.get(0);
            if (info == null) {
                notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
            } else {

                // New-style ads force the activity's orientation on the UI thread before their
                // resources are prepared.
                if (SplashAdTemplateType.isNewStyle(info)) {
                    AdExecutors.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScreenUtils.forceOrientation(ActivityUtils.getActivity(container));
                        }
                    });
                }

                adInfo = info;

                prepareResources();
            }
        } else {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
        }
    }

    /**
     * The listener is created and registered only once, so the image and icon downloads share it
     * until it is removed.
     */
    private void downloadResource(String url, boolean useMsaDiskLruCache) {
        if (resourceListener == null) {
            resourceListener = new ResourceDownloadListener();
            resourceCache.addCallback(resourceListener);
        }
        resourceCache.download(url, useMsaDiskLruCache);
    }

    /**
     * onAdLoaded fires before the renderer exists. New-style ads get a SplashAdView built with
     * blurredBitmap, which may be null; others get a SplashImageRenderer.
     */
    private void showAd(final BaseAdInfo info) {
        AdExecutors.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }

                if (SplashAdTemplateType.isNewStyle(info)) {
                    renderer = new SplashAdView(blurredBitmap);
                } else {
                    renderer = new SplashImageRenderer();
                }
                renderer.show(info, container, listener);
            }
        });
    }

    /**
     * Posting to the UI thread means this path reports there, unlike the early checks in
     * loadAndShow.
     */
    private void postError(final AdError error) {
        AdExecutors.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    public class ResourceDownloadListener implements ResourceCache.ResourceCallback {

        @Override
        public void onDownloadFailed(String url) {
            Logger.warn(TAG, "Resource download failed: " + url);
            // Only failures of the ad's image or icon URL end the load with ERROR_3000; failures
            // for any other URL are just logged.
            if (adInfo != null && (TextUtils.equals(url, adInfo.getAssetImageUrl()) ||
                    TextUtils.equals(url, adInfo.getIconUrl()))) {
                postError(new AdError(MimoAdError.ERROR_3000));
                resourceCache.removeCallback(this);
                resourceListener = null;
            }
        }

        @Override
        public void onDownloadSuccess(String url) {
            Logger.debug(TAG, "Resource download successful: ", url);
            // Sets the matching flag and copies the cached path into the ad. triggerRender runs
            // after every success, including unrelated URLs, and still renders only once both
            // flags are true.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = true;
                    adInfo.setImgLocalPath(resourceCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(resourceCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                }
            }
            triggerRender();
        }
    }

}
