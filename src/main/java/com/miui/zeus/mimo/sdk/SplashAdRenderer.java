package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Splash rendering contract: show draws the ad into adsContainer.
 */
public interface SplashAdRenderer {
    void show(BaseAdInfo adInfo, ViewGroup adsContainer, SplashAd.SplashAdListener minSplashAdListener);
    void destroy();
}
