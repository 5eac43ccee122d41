/*
 * Loads one rewarded video ad, caches its media and later shows it in a full-screen activity.
 * loadAd checks SDK state, resets the readiness flags and queues a request. handleAdResponse keeps
 * the first returned ad, registers an install receiver if needed and prepares the image, video,
 * icon and screenshots, taking each from the resource cache or downloading it through one shared
 * ResourceDownloadCallback. When all four readiness flags are true, finishPreloadIfReady stores a
 * cover bitmap and reports load success. showAd2 needs a loaded adInfo; it registers a forwarding
 * listener under identifyId and starts the activity, and release undoes that registration.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplatePType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNewPE;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.xiaomi.ad.mediation.mimo.MediationRewardVideoLoadListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * One instance serves one ad slot at a time; identifyId keys its ad info, listener and cover
 * bitmap in the shared stores, and loadAd resets the per-load flags so an instance can be reused.
 */
public class RewardVideoAdImpl {

    private static final String TAG = "RewardVideoAdImpl";
    /**
     * The ad kept from the latest response; it stays null until a response has a non-null first
     * entry, and showAd2 refuses to show while it is null.
     */
    private BaseAdInfo adInfo;
    private RewardVideoAd.RewardVideoLoadListener loadListener;
    private RewardVideoAd.RewardVideoInteractionListener interactionListener;
    /**
     * The four readiness flags gate finishPreloadIfReady; each becomes true when its resource is
     * not needed, is already cached, or has finished downloading.
     */
    private boolean imageReady = false;
    private boolean videoReady = false;
    private boolean iconReady = false;
    private boolean screenshotsReady = false;
    /**
     * Holds only screenshots that had to be downloaded: false while pending, true once finished
     * either way; an empty map means nothing is pending.
     */
    private final Map<String, Boolean> screenshotFinished = new ConcurrentHashMap<>();
    /**
     * Outcome of each screenshot download, true on success and false on failure or while still
     * pending.
     */
    private final Map<String, Boolean> screenshotSucceeded = new ConcurrentHashMap<>();
    /**
     * Local paths of cached and downloaded screenshots keyed by URL; the whole map is handed to
     * adInfo once every pending screenshot has finished.
     */
    private final Map<String, String> screenshotLocalPaths = new ConcurrentHashMap<>();

    // Resource cache and download components
    private ResourceCache resourceCache;
    /**
     * The single callback registered with the cache for this load; null when none is registered,
     * and cleared again on load success or failure.
     */
    private ResourceDownloadCallback resourceListener;
    /**
     * Read and written only inside runnables posted to the main handler, so registering and
     * unregistering run in posting order on that thread.
     */
    private InstallReceiver installReceiver;

    /**
     * Shared key that links this instance to AdInfoStore, RewardAdCache, WeakListenerManager and
     * the "identify_id" extra of the launched activity.
     */
    private String identifyId;
    private Intent intent;
    private boolean rewardedByInstall;
    private boolean rewardedByActivity;
    /**
     * Set only by buildRewardIntent, so install broadcasts are ignored until an ad using the
     * install guide has been shown.
     */
    private boolean needsInstallGuide;


    /**
     * The cache and id are set only if the SDK had initialized successfully when the instance was
     * built; otherwise both stay null.
     */
    public RewardVideoAdImpl() {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            resourceCache = ResourceManager.getInstance();
            // Generate an id for this ad instance
            identifyId = IdGenerator.generateId();

        }
    }

    /**
     * Rewards the user when the advertised package is installed or updated while the ad uses the
     * install guide.
     */
    private class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are dropped when the install guide is not active or when the intent has
            // no action.
            if (!needsInstallGuide || intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_REPLACED: {
                    if (intent.getData() == null) {
                        return;
                    }
                    // For a package broadcast the data URI looks like "package:com.example.app",
                    // and its scheme-specific part is the bare package name "com.example.app".
                    final String packageName = intent.getData().getSchemeSpecificPart();
                    // Only an install of the advertised package counts, and only while neither
                    // path has rewarded yet (an update sends both ADDED and REPLACED).
                    if (TextUtils.equals(adInfo.getPackageName(), packageName) && !rewardedByActivity && !rewardedByInstall) {
                        rewardedByInstall = true;
                        // Waiting listeners for this id get the result first, then the app's
                        // interaction listener gets onReward.
                        WeakListenerManager.getInstance().dispatchResult(identifyId);
                        if (interactionListener != null) {
                            interactionListener.onReward();
                        }
                    }
                    break;
                }
                default: {
                    break;
                }

            }
        }
    }

    /**
     * With no install guide toast type the receiver is not needed, so any earlier one is torn
     * down. The null check on the main thread keeps a second load from registering a second
     * receiver.
     */
    private void registerInstallReceiver() {
        if (adInfo.getInstallGuideToastType() == null) {
            unregisterInstallReceiver();
            return;
        }
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (installReceiver == null) {
                        installReceiver = new InstallReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.setPriority(1000);
                        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                        // Package broadcasts carry a "package:" data URI, and an intent filter
                        // with no data scheme matches only intents without data, so without this
                        // line the receiver would never fire.
                        intentFilter.addDataScheme("package");
                        AppContextHolder.getContext().registerReceiver(installReceiver, intentFilter);
                    }
                } catch (Exception e) {
                }
            }

        });
    }


    /**
     * The field is cleared in finally even if unregistering throws, so the next registration
     * always builds a fresh receiver.
     */
    private void unregisterInstallReceiver() {
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (installReceiver != null)
                        AppContextHolder.getContext().unregisterReceiver(installReceiver);
                } catch (Exception e) {
                } finally {
                    installReceiver = null;
                }
            }

        });
    }


    /**
     * Callback implementation for download result from ResourceCache
     */
    private class ResourceDownloadCallback implements ResourceCache.ResourceCallback {

        /**
         * The URL is matched against the image, icon and video in that order, and only the first
         * match is marked ready. If the icon URL equals the image URL, only imageReady is set. The
         * local path is read back from the cache rather than passed in.
         */
        @Override
        public void onDownloadSuccess(String url) {

            Logger.debug(TAG, "Resource download successful: ", url);

            // With no ad info no flag changes, but readiness is still checked below.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    imageReady = true;
                    String localPath = resourceCache.getCachedPath(url,adInfo.isUseMsaDiskLruCache());
                    adInfo.setImgLocalPath(localPath);
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = true;
                    String localPath = resourceCache.getCachedPath(url,adInfo.isUseMsaDiskLruCache());
                    adInfo.setIconLocalPath(localPath);
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    String localPath = resourceCache.getCachedPath(url,adInfo.isUseMsaDiskLruCache());
                    adInfo.setVideoLocalPath(localPath);
                }
                // A screenshot may share its URL with the image, so it is checked on its own.
                if (screenshotFinished.containsKey(url)) {
                    screenshotFinished.put(url, true);
                    screenshotSucceeded.put(url, true);
                    String localPath = resourceCache.getCachedPath(url,adInfo.isUseMsaDiskLruCache());
                    screenshotLocalPaths.put(url, localPath);
                    if (allScreenshotsFinished()) {
                        screenshotsReady = true;
                        adInfo.setAppScreenshotsLocalPath(screenshotLocalPaths);
                    }
                }
            }
            // Every success re-checks all four flags, so the download that finishes last triggers
            // load success.
            finishPreloadIfReady();
        }

        @Override
        public void onDownloadFailed(String url) {
            // A failed image, icon or video clears its flag; a failed screenshot is handled
            // through the two screenshot maps.
            Logger.error(TAG, "Resource download failed: " + url);

            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    imageReady = false;
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = false;
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = false;
                } else if (screenshotFinished.containsKey(url)) {
                    // A failed screenshot still counts as finished in screenshotFinished but is
                    // marked false in screenshotSucceeded. Once all have finished, screenshots
                    // are ready if at least one succeeded. For example, with three pending
                    // screenshots where two fail and one succeeds, screenshotsReady becomes true.
                    screenshotFinished.put(url, true);
                    screenshotSucceeded.put(url, false);
                    if (allScreenshotsFinished()) {
                        screenshotsReady = anyScreenshotSucceeded();
                    }
                    if (screenshotsReady) {
                        adInfo.setAppScreenshotsLocalPath(screenshotLocalPaths);
                    }
                }
            }

            // A load failure is reported when the image, video or icon fails. It is also reported
            // when every screenshot has finished and none succeeded; a screenshot failing while
            // others are still pending waits for them. Removing the callback stops any later
            // download from producing a success.
            if (adInfo != null && (TextUtils.equals(url, adInfo.getAssetImageUrl()) ||
                    TextUtils.equals(url, adInfo.getVideoUrl()) ||
                    TextUtils.equals(url, adInfo.getIconUrl()) ||
                    (allScreenshotsFinished() && !screenshotsReady))) {
               postLoadFailed(new AdError(MimoAdError.ERROR_3000));

                // With the field cleared, a later downloadResource call registers a fresh callback
                // instead of reusing this one.
                resourceCache.removeCallback(this);
                resourceListener = null;
            } else {
                // Reached for a screenshot that failed while others are still pending, or for a
                // URL this ad did not request.
                finishPreloadIfReady();
            }
        }
    }


    /**
     * The listener is stored before the init checks, so an init failure reaches it at once on the
     * caller's thread. The screenshot maps are not cleared here; cacheScreenshots clears them.
     */
    public void loadAd(String adId, RewardVideoAd.RewardVideoLoadListener loadListener) {

        this.loadListener = loadListener;

        if (!MimoSdk.isHasInit()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1001));
            return;
        }

        if (!MimoSdk.isInitSuccess()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1002));
            return;
        }

        imageReady = false;
        videoReady = false;
        iconReady = false;
        screenshotsReady = false;
        rewardedByInstall = false;
        rewardedByActivity = false;
        needsInstallGuide = false;

        AdRequestParams adRequestParams = new AdRequestParams();
        // Only one ad is requested, and handleAdResponse uses only the first entry.
        adRequestParams.adCount = 1;
        adRequestParams.upId = adId;
        adRequestParams.unionSdkRequestType = String.valueOf(0);
        adRequestParams.loadCallback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError error) {
                notifyLoadFailed(error);
            }

            @Override
            public void onSuccess(List<BaseAdInfo> infos) {
                handleAdResponse(infos);
            }
        };
        // The outcome arrives through loadCallback: a failure is reported directly, and a success
        // goes on to handleAdResponse.
        AdRequestDispatcher.getInstance().enqueue(adRequestParams);
    }


    /**
     * Calls the listener on whatever thread it runs on; postLoadSuccess moves it to the UI thread.
     */
    private void notifyLoadSuccess() {
        Logger.debug(TAG, "notifyLoadSuccess");
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    private void postLoadSuccess() {
        AdExecutors.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess();
            }
        });
    }

    private void notifyLoadFailed(AdError adError) {
        Logger.error(TAG, "notifyLoadFailed error.code=" + adError.getErrorCode() + ",error.msg=" + adError.getErrorMessage());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
        }
    }


    private void postLoadFailed(AdError adError) {
        AdExecutors.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(adError);
            }
        });
    }

    /**
     * Does nothing unless the SDK is initialized. It drops the forwarding listener from showAd2
     * and posts the receiver teardown; adInfo and the readiness flags stay as they are.
     */
    public void release() {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            RewardAdCache.getInstance().removeListener(identifyId);
            unregisterInstallReceiver();
        }
    }


    /**
     * A null or empty list, or a null first entry, is reported as ERROR_2001.
     */
    private void handleAdResponse(final List<BaseAdInfo> infos) {


        // The response is handled on ThreadPools.BACKGROUND_EXECUTOR, so listener callbacks from
        // here run on that thread.
        ThreadPools.BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (infos == null || infos.size() <= 0) {
                    notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
                } else {
                    BaseAdInfo info = infos.get(0);
                    if (info == null) {
                        notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
                        return;
                    }
                    // When neither template family recognizes the ad, a default template is set
                    // from its orientation: vertical ads get "incentiveVideoVerticalA7", the rest
                    // "incentiveVideoHorizontalA7".
                    if (!RewardTemplateType.isNewStyle(info) && !RewardTemplatePType.isNewStyle(info)) {
                        String templateType = info.isVerticalAd() ?
                                "incentiveVideoVerticalA7" : "incentiveVideoHorizontalA7";
                        info.setTemplateType(templateType);
                    }

                    if (loadListener != null) {
                        Logger.debug(TAG, "onAdRequestSuccess");
                        // This fires before any resource is fetched, so the listener sees request
                        // success first and load success or failure later.
                        loadListener.onAdRequestSuccess();
                    }

                    // The field is set before the next calls because registerInstallReceiver and
                    // the template checks in prepareAdResources read this.adInfo, not their
                    // parameter.
                    adInfo = info;
                    AdInfoStore.put(identifyId, info);
                    passDspWeight(info);
                    registerInstallReceiver();
                    prepareAdResources(info);
                }
            }
        });
    }

    /**
     * Decides for each of the four resources whether it is already ready, cached or must be
     * downloaded, then checks readiness once. The template checks read the field, which
     * handleAdResponse has set to the same object as the parameter.
     */
    private void prepareAdResources(BaseAdInfo adInfo) {

        String videoUrl = adInfo.getVideoUrl();
        String imageUrl = adInfo.getAssetImageUrl();

        // If both video and image URLs are empty, report a load failure
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(imageUrl)) {
            // An ad with neither video nor image has nothing to show, so loading fails at once.
            postLoadFailed(new AdError(MimoAdError.ERROR_3000));
            resourceCache.removeCallback(resourceListener);
            resourceListener = null;
            return;
        }

        cacheMedia(adInfo);
        // The icon is skipped for new-style templates that don't need it. Otherwise an empty icon
        // URL counts as ready, a cached icon sets its path, and anything else is downloaded.
        if (RewardTemplateType.isNewStyle(this.adInfo)
                && !RewardTemplateType.typeOf(this.adInfo).isNeedDownloadAppIconResource()) {
            iconReady = true;
        } else {
            String iconUrl = adInfo.getIconUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                iconReady = true;
            } else {
                String localPath = resourceCache.getCachedPath(iconUrl,adInfo.isUseMsaDiskLruCache());
                if (!TextUtils.isEmpty(localPath)) {
                    Logger.debug(TAG, "Icon resource is cached: ", iconUrl);
                    adInfo.setIconLocalPath(localPath);
                    iconReady = true;
                } else {
                    Logger.debug(TAG, "Start download icon resource: ", iconUrl);
                    downloadResource(iconUrl, adInfo.isUseMsaDiskLruCache());
                }
            }
        }
        // Old-style ads need no screenshots. RewardTemplateType ads fetch them only for the
        // TEMPLATE_6 types, and RewardTemplatePType ads fetch them when their E type needs them.
        if (!RewardTemplateType.isNewStyle(this.adInfo)
                && !RewardTemplatePType.isNewStyle(this.adInfo)) {
            screenshotsReady = true;
        } else {
            if (RewardTemplateType.isNewStyle(this.adInfo)) {
                RewardTemplateType templateType =
                        RewardTemplateType.typeOf(this.adInfo);
                if (templateType == RewardTemplateType.TEMPLATE_6
                        || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL) {
                    cacheScreenshots(adInfo);
                } else {
                    screenshotsReady = true;
                }
            }
            if (RewardTemplatePType.isNewStyle(this.adInfo)) {
                if (!RewardTemplatePType.typeOf(this.adInfo).getRewardTemplateEType(this.adInfo).isNeedScreenshot()) {
                    screenshotsReady = true;
                } else {
                    cacheScreenshots(adInfo);
                }
            }
        }
        // Covers the all-cached case: with video and icon cached and no screenshots needed, all
        // flags are already true here and success is posted without any download.
        finishPreloadIfReady();

    }

    /**
     * An empty video URL returns without touching videoReady; cacheMedia sets the flag itself for
     * missing media.
     */
    private void cacheVideo(BaseAdInfo adInfo) {

        String videoUrl = adInfo.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        String localPath = resourceCache.getCachedPath(videoUrl,adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localPath)) {
            Logger.debug(TAG, "Video resource is cached: ", videoUrl);
            adInfo.setVideoLocalPath(localPath);
            videoReady = true;
        } else {
            Logger.debug(TAG, "Start download video resource: ", videoUrl);
            downloadResource(videoUrl, adInfo.isUseMsaDiskLruCache());
        }
    }

    private void cacheImage(BaseAdInfo adInfo) {
        String imgUrl = adInfo.getAssetImageUrl();

        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        String localPath = resourceCache.getCachedPath(imgUrl,adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localPath)) {
            Logger.debug(TAG, "Image resource is cached: ", imgUrl);
            adInfo.setImgLocalPath(localPath);
            imageReady = true;
        } else {
            Logger.debug(TAG, "Start download image resource: ", imgUrl);
            downloadResource(imgUrl, adInfo.isUseMsaDiskLruCache());
        }
    }


    /**
     * With only an image, the video counts as ready, and with only a video, the image does. With
     * both, new-style templates fetch only the video and mark the image ready, while other ads
     * fetch both. With neither nothing happens, since prepareAdResources has already failed the
     * load.
     */
    private void cacheMedia(BaseAdInfo adInfo) {

        String videoUrl = adInfo.getVideoUrl();
        String imageUrl = adInfo.getAssetImageUrl();
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            videoReady = true;
            cacheImage(adInfo);
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageReady = true;
            cacheVideo(adInfo);
            return;
        }
        if (RewardTemplateType.isNewStyle(this.adInfo)) {
            imageReady = true;
            cacheVideo(adInfo);
        } else {
            cacheImage(adInfo);
            cacheVideo(adInfo);
        }

    }



    /**
     * The first download of a load registers the shared callback; later downloads reuse it, and
     * the callback tells resources apart by URL.
     */
    private void downloadResource(String url, boolean useMsaDiskLruCache) {
        if (resourceListener == null) {
            resourceListener = new ResourceDownloadCallback();
            resourceCache.addCallback(resourceListener);
        }
        resourceCache.download(url, useMsaDiskLruCache);
    }

    /**
     * The cover bitmap is stored under identifyId before success is posted, so it is in
     * RewardAdCache when the app is told. Removing the callback stops later download events from
     * being handled.
     */
    private void finishPreloadIfReady() {
        if (imageReady && videoReady && iconReady && screenshotsReady) {
            Bitmap bitmap = createCoverBitmap();
            RewardAdCache.getInstance().putBitmap(identifyId, bitmap);
            postLoadSuccess();

            resourceCache.removeCallback(resourceListener);
            resourceListener = null;
        }
    }


    /**
     * RewardTemplateType ads open RewardVideoAdActivityNew; all others open
     * RewardVideoAdActivityNewPE, and the install guide is turned on for them only when the toast
     * type is "1". Only the id goes into the intent; AdInfoStore holds the ad under that id.
     */
    private void buildRewardIntent(Activity activity) {

        if (RewardTemplateType.isNewStyle(this.adInfo)) {
            intent = new Intent(activity, RewardVideoAdActivityNew.class);
        } else {
            if (TextUtils.equals(adInfo.getInstallGuideToastType(), String.valueOf(1))) {
                needsInstallGuide = true;
            }
            intent = new Intent(activity, RewardVideoAdActivityNewPE.class);
        }
        intent.putExtra("identify_id", identifyId);

    }

    /**
     * Uses a frame near the end of the cached video. Without a video file it decodes the cached
     * image, and without either it returns null.
     */
    private Bitmap createCoverBitmap() {

        String videoPath = adInfo.getVideoLocalPath();

        if (!FileUtils.exists(videoPath)) {
            String imagePath = adInfo.getImgLocalPath();
            if(FileUtils.exists(imagePath)){
                 return  BitmapFactory.decodeFile(imagePath, ImageDecodeOptions.create());
            }
            return null;
        }
        Bitmap lastFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = 0;
            try {
                // Duration metadata is in milliseconds and getFrameAtTime takes microseconds:
                // "15000" gives 15,000,000. A missing or unparsable value leaves 0, which asks for
                // the frame at the start.
                durationMs = Long.parseLong(duration);
            } catch (Exception e) {
            }
            // OPTION_CLOSEST_SYNC returns the sync frame nearest the requested time, which may
            // come before the true last frame.
            lastFrame = retriever.getFrameAtTime(durationMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            Logger.debug(TAG, "retriever video last frame");
        } catch (Exception ignored) {
        } finally {
            try {
                // Releases the retriever even when reading fails; any failure leaves the result
                // null.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return lastFrame;
    }



    /**
     * The maps are cleared first so entries from an earlier load are not counted. A cached
     * screenshot goes only into the path map and is never waited for.
     */
    private void cacheScreenshots(BaseAdInfo adInfo) {
        screenshotSucceeded.clear();
        screenshotFinished.clear();
        screenshotLocalPaths.clear();
        for (String screenshotUrl : adInfo.getAppScreenshotUrls()) {
            if (TextUtils.isEmpty(screenshotUrl)) {
                continue;
            }
            String path = resourceCache.getCachedPath(screenshotUrl, adInfo.isUseMsaDiskLruCache());
            if (!TextUtils.isEmpty(path)) {
                Logger.debug(TAG, "AppScreenshots resource is cached: ",path);
                screenshotLocalPaths.put(screenshotUrl, path);
            } else {
                // Both maps get a pending entry before the download starts, so the callback's
                // containsKey check finds the URL even if the result comes back at once.
                screenshotSucceeded.put(screenshotUrl, false);
                screenshotFinished.put(screenshotUrl, false);
                Logger.debug(TAG, "Start download appScreenshots resource: ", screenshotUrl);
                downloadResource(screenshotUrl, adInfo.isUseMsaDiskLruCache());
            }
        }

        // If every screenshot was cached or none were listed, screenshotFinished is empty and
        // screenshots are ready at once.
        if (allScreenshotsFinished()) {
            adInfo.setAppScreenshotsLocalPath(screenshotLocalPaths);
            screenshotsReady = true;
        }

    }
    /**
     * An empty map counts as success, which covers the case where every screenshot was cached;
     * null values are ignored.
     */
    private boolean anyScreenshotSucceeded() {
        if (screenshotSucceeded.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : screenshotSucceeded.entrySet()) {
            Boolean status = entry.getValue();
            if (status != null && status) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns false only when some entry is explicitly false: {a: true, b: false} gives false, and
     * an empty map gives true.
     */
    private boolean allScreenshotsFinished() {
        if (screenshotFinished.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : screenshotFinished.entrySet()) {
            Boolean status = entry.getValue();
            if (status != null && !status) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each precondition failure goes to listener.onAdFailed with its error message instead of
     * throwing, checked in order: SDK init, init success, activity, then a loaded ad.
     */
    public void showAd2(final Activity activity, final RewardVideoAd.RewardVideoInteractionListener listener) {
        try {
            Logger.debug(TAG, "showAd()");
            if (!MimoSdk.isHasInit()) {
                if (listener != null) {
                    listener.onAdFailed(MimoAdError.ERROR_1001.ERROR_MSG);
                }
                return;
            }
            if (!MimoSdk.isInitSuccess()) {
                if (listener != null) {
                    listener.onAdFailed(MimoAdError.ERROR_1002.ERROR_MSG);
                }
                return;
            }
            if (activity == null) {
                if (listener != null) {
                    listener.onAdFailed(MimoAdError.ERROR_9002.ERROR_MSG);
                }
                return;
            }
            if (adInfo == null) {
                if (listener != null) {
                    listener.onAdFailed(MimoAdError.ERROR_2003.ERROR_MSG);
                }
                return;
            }


            // The ad is stored again under identifyId after the launch activity is set on it, so
            // the stored entry carries the activity.
            this.adInfo.setLaunchActivity(activity);
            AdInfoStore.put(identifyId, adInfo);
            // The intent is built before the listener is registered and the activity started, so
            // needsInstallGuide is already set by the time the install receiver could reward.
            buildRewardIntent(activity);
            interactionListener = listener;

            // The forwarding listener reads interactionListener at call time, so a later showAd2
            // call on this instance redirects the events to its own listener.
            RewardAdCache.getInstance().putListener(identifyId, new RewardVideoAd.RewardVideoInteractionListener() {

                @Override
                public void onAdPresent() {
                    if (interactionListener != null) {
                        interactionListener.onAdPresent();
                    }
                }

                @Override
                public void onAdClick() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                }

                @Override
                public void onVideoStart() {
                    if (interactionListener != null) {
                        interactionListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (interactionListener != null) {
                        interactionListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onPicAdEnd() {
                    if (interactionListener != null) {
                        interactionListener.onPicAdEnd();
                    }
                }

                @Override
                public void onVideoSkip() {
                    if (interactionListener != null) {
                        interactionListener.onVideoSkip();
                    }
                }

                @Override
                public void onReward() {
                    // The activity reward path and the install receiver guard each other.
                    // Whichever rewards first sets its flag (rewardedByActivity here,
                    // rewardedByInstall in the receiver), so the other path no longer calls onReward.
                    if (rewardedByInstall) {
                        return;
                    }
                    rewardedByActivity = true;
                    WeakListenerManager.getInstance().dispatchResult(identifyId);
                    if (interactionListener != null) {
                        interactionListener.onReward();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (interactionListener != null) {
                        interactionListener.onAdDismissed();
                    }
                }

                @Override
                public void onAdFailed(String reason) {

                    if (interactionListener != null) {
                        interactionListener.onAdFailed(reason);
                    }

                }

            });
            // The activity starts last, after the ad info, intent and listener for this id are in
            // place.
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any exception while showing is logged and reported to the listener as ERROR_3001.
            Logger.error(TAG, "showAd exception  : ", e);
            if (listener != null) {
                listener.onAdFailed(MimoAdError.ERROR_3001.ERROR_MSG);
            }
        }
    }

    /**
     * Hands the ad's DSP weight array to the load listener through setDspWeight, but only when the
     * listener's class name contains "MiMoAdRewardVideoAdapter". Reflection errors are logged and
     * ignored.
     */
    private void passDspWeight(BaseAdInfo baseAdInfo) {
        if (baseAdInfo.getDspWeight() == null) {
            Logger.debug(TAG, "callBackDataToMediation:  jsonArray is null");
            return;
        }

        try {

            // Class.toString() returns "class " plus the full name, so a substring test still
            // matches.
            if (loadListener.getClass().toString().contains("MiMoAdRewardVideoAdapter")) {
                Method setDspWeight = MediationRewardVideoLoadListener.class.getMethod("setDspWeight", JSONArray.class);
                setDspWeight.setAccessible(true);
                setDspWeight.invoke(loadListener, baseAdInfo.getDspWeight());
            }

        } catch (Exception e) {
            Logger.debug(TAG, "callBackDataToMediation:", e);
        }
    }



}
