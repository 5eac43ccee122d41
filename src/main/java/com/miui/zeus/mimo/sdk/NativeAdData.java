/*
 * Read-only view of a loaded native ad: the text, image and video links, type codes and app
 * details the app needs to draw its own ad view.
 */
package com.miui.zeus.mimo.sdk;

import java.util.List;

/**
 * What a loaded native ad hands the app to draw its own view.
 */
public interface NativeAdData {
    String getTitle();

    String getDesc();

    String getButtonText();

    String getIconUrl();

    List<String> getImageList();

    String getVideoUrl();

    int getAdType();

    int getAdStyle();

    String getAdMark();

    String getAppName();

    String getAppDeveloper();

    String getAppVersion();

    String getAppPrivacy();

    String getAppPermission();

    String getAppIntroduction();
}
