/*
 * Models one ad: server fields come back through getters, a few values are derived from them, and
 * device-side state is written through setters once assets download and clicks happen. Derived
 * values fall back in a fixed order, such as video before the first image for the main asset.
 * Identity rests only on id and actionUrl, which keeps equals and hashCode consistent for maps and
 * sets of ads. cloneByJson round-trips the whole object through the shared Gson instance, so
 * everything except the transient launch Activity carries over to the copy.
 */
package com.miui.zeus.mimo.sdk.server.api;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.Logger;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One ad as the server sends it in "adInfos". Gson fills it, so each field name is the server's
 * key; the local paths, click type and times are set on this device after the fetch.
 */
public class BaseAdInfo {
    public static final String TAG = "BaseAdInfo";
    /** targetType of an ad whose click downloads an app; 1 is a landing page. */
    public static final int TARGET_TYPE_APP_DOWNLOAD = 2;

    /**
     * Half of the identity used by equals and hashCode; changing how it is set changes which ads
     * count as duplicates.
     */
    private String id;
    private String upId;
    private String templateType;
    private boolean verticalAd;
    private boolean useAppElements;
    private String h5Template;
    private int adStyle;
    private int targetType;
    private String adMark;
    private List<String> imgUrls;
    private String iconUrl;
    private String videoUrl;
    private List<String> appScreenshotUrls;
    private boolean useMsaDiskLruCache;
    private String title;
    private String brand;
    private String summary;
    private String buttonName;
    private String templateAppName;
    private String appName;
    private String appDeveloper;
    private String appVersion;
    private String appPrivacy;
    private String appPermission;
    private String appIntroduction;
    private float appRatingScore;
    private String packageName;
    private boolean buttonDownload;
    private String deeplink;
    private boolean handleDeeplinkViaMsa;
    private String validationInfo;
    private String jumpTargetType;
    private String floatCardData;
    private String landingPageUrl;
    private String actionUrl;
    private String installGuideToastType;
    /**
     * Kept as a Gson tree so deserialization accepts any JSON array here; getDspWeight converts it
     * to org.json on each call.
     */
    private JsonArray dspWeight;

    /**
     * These device-side fields are not transient, so Gson writes them along with the server fields
     * and they survive cloneByJson.
     */
    private String imgLocalPath;
    private String iconLocalPath;
    private String videoLocalPath;
    private Map<String, String> appScreenshotsLocalPath;
    private ClickEventType clickEventType;
    private long downloadStartTime;
    private long refreshInterval;
    private int circulationMaxTime;
    /**
     * transient makes Gson skip it, so the Activity is never serialized and a cloneByJson copy has
     * it null; set it again on the copy if it is needed there.
     */
    private transient Activity launchActivity;

    public BaseAdInfo() {
    }

    public String getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public boolean isVerticalAd() {
        return verticalAd;
    }

    public boolean isUseAppElements() {
        return useAppElements;
    }

    public String getH5Template() {
        return h5Template;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getAdMark() {
        return adMark;
    }

    /** The ad mark as text for a TextView; empty when the server sent none. */
    public CharSequence getAdMarkSpannable() {
        // TextUtils.isEmpty treats null and "" alike, so both give an empty string rather than
        // null, and callers can pass the result straight to setText.
        return TextUtils.isEmpty(adMark) ? "" : new SpannableString(adMark);
    }

    public List<String> getImageList() {
        return imgUrls;
    }

    /** The first image of the ad, or null. */
    public String getAssetImageUrl() {
        // Null covers both a missing list and an empty one; for example ["a", "b"] gives "a".
        return imgUrls == null || imgUrls.isEmpty() ? null : imgUrls.get(0);
    }

    /** The main asset for diagnosis: the video if there is one, else the first image. */
    public String getFirstAssetUrl() {
        // Gives null only when there is no video URL and no image.
        return TextUtils.isEmpty(videoUrl) ? getAssetImageUrl() : videoUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getAppScreenshotUrls() {
        return appScreenshotUrls;
    }

    public boolean isUseMsaDiskLruCache() {
        return useMsaDiskLruCache;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public String getIconLocalPath() {
        return iconLocalPath;
    }

    public void setIconLocalPath(String iconLocalPath) {
        this.iconLocalPath = iconLocalPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public Map<String, String> getAppScreenshotsLocalPath() {
        return appScreenshotsLocalPath;
    }

    public void setAppScreenshotsLocalPath(Map<String, String> appScreenshotsLocalPath) {
        this.appScreenshotsLocalPath = appScreenshotsLocalPath;
    }

    public String getTitle() {
        return title;
    }

    public String getBrand() {
        return brand;
    }

    public String getSummary() {
        return summary;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getTemplateAppName() {
        return templateAppName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public float getAppRatingScore() {
        return appRatingScore;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isAppDownloadAd() {
        // A missing or other targetType, such as 0 or 1, yields false.
        return targetType == TARGET_TYPE_APP_DOWNLOAD;
    }

    public boolean isButtonDownload() {
        return buttonDownload;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public boolean isHandleDeeplinkViaMsa() {
        return handleDeeplinkViaMsa;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public String getJumpTargetType() {
        return jumpTargetType;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    /** The APK's URL for app download ads. */
    public String getActionUrl() {
        return actionUrl;
    }

    /** "1" asks for the install guide toast; null when the server sent no value. */
    public String getInstallGuideToastType() {
        return installGuideToastType;
    }

    /** The DSP weights for the mediation listeners, or null. */
    public JSONArray getDspWeight() {
        if (dspWeight == null) {
            return null;
        }
        // A fresh JSONArray is parsed from the tree's JSON text on every call, so changes made by
        // the caller never reach the stored field.
        try {
            return new JSONArray(dspWeight.toString());
        } catch (Exception e) {
            Logger.error(TAG, "getDspWeight exception", e);
            return null;
        }
    }

    public void setClickEventType(ClickEventType clickEventType) {
        this.clickEventType = clickEventType;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setCirculationMaxTime(int circulationMaxTime) {
        this.circulationMaxTime = circulationMaxTime;
    }

    public void setLaunchActivity(Activity launchActivity) {
        this.launchActivity = launchActivity;
    }

    /** A deep copy through JSON, so a record can change without touching the shown ad. */
    public BaseAdInfo cloneByJson() {
        // Serializes and parses back through the shared Gson; nested lists and maps become new
        // objects, while launchActivity is skipped because it is transient.
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(this), BaseAdInfo.class);
    }

    /** Two objects are the same ad when id and APK URL match (download tasks are keyed by ad). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass instance compare equal to a BaseAdInfo with the same id and
        // actionUrl.
        if (!(o instanceof BaseAdInfo)) {
            return false;
        }
        BaseAdInfo other = (BaseAdInfo) o;
        // Objects.equals treats two nulls as equal, so two ads with null id and null actionUrl
        // compare equal; an ad with id "7" and no actionUrl differs from id "7" with one.
        return Objects.equals(id, other.id) && Objects.equals(actionUrl, other.actionUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal ads always land in the same
        // bucket.
        return Objects.hash(id, actionUrl);
    }
}
