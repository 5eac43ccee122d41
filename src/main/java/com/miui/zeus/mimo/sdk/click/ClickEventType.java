/*
 * Decides what a tap does from the tapped area and the ad: the area is checked before the ad, so a
 * null ad still disables taps on the ad mark and the countdown.
 */
package com.miui.zeus.mimo.sdk.click;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * What a tap on one area of an ad does: nothing (the ad mark and the skip countdown are not ad
 * clicks), start the download at once, or, for ads that download only from their button, handle
 * the tap without downloading.
 */
public enum ClickEventType {
    CLICK_DISABLE,
    CLICK_AUTO_DOWNLOAD,
    CLICK_NO_AUTO_DOWNLOAD,
    DEFAULT;

    public static ClickEventType typeOf(ClickAreaType areaType, BaseAdInfo adInfo) {
        if (areaType == ClickAreaType.TYPE_ADMARK || areaType == ClickAreaType.TYPE_COUNTDOWN) {
            return CLICK_DISABLE;
        }
        // Any ad that is not an app download, or no ad at all, gets DEFAULT whatever the area.
        if (adInfo == null || !adInfo.isAppDownloadAd()) {
            return DEFAULT;
        }
        // The button area always downloads at once for app download ads.
        if (areaType == ClickAreaType.TYPE_BUTTON) {
            return CLICK_AUTO_DOWNLOAD;
        }
        // For example, a tap on the summary of an app ad with isButtonDownload true gives
        // CLICK_NO_AUTO_DOWNLOAD; a null areaType also reaches this check.
        return adInfo.isButtonDownload() ? CLICK_NO_AUTO_DOWNLOAD : DEFAULT;
    }
}
