/*
 * Only a container for two listeners. One is told whether the template ad loaded. The other is
 * told of show, click, dismissal and render failure, each failure with an error code and message.
 */
package com.miui.zeus.mimo.sdk;

/**
 * H5 template ads are loaded and shown with {@link TemplateAdLoader}; this holds their listener
 * types.
 */
public class TemplateAd {
    /** Told whether the template ad loaded. */
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    /** Told about the shown template ad. */
    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int errorCode, String errorMsg);
    }
}
