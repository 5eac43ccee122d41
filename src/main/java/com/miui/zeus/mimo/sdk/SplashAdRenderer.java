package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Splash rendering contract: show draws the ad into container.
 */
public interface SplashAdRenderer {
    void show(BaseAdInfo adInfo, ViewGroup container, SplashAd.SplashAdListener listener);
    void destroy();
}
