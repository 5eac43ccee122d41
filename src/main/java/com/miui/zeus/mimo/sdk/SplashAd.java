/*
 * Only a container for the splash listener, which callers implement to hear of load, load failure,
 * show, click, dismissal and render failure.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Splash ads are loaded and shown with {@link SplashAdLoader}; this holds their listener type.
 */
public class SplashAd {
    /** Told about a splash ad's load, show, click and dismissal. */
    public interface SplashAdListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);

        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed();
    }
}
