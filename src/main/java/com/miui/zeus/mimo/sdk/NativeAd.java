/*
 * Groups the callback interfaces for native ads: one reports load success with the data, or
 * failure with a code and message; the other reports show and click.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Native ads are loaded and bound with {@link NativeAdLoader}; this holds their listener types.
 */
public class NativeAd {
    /** Told whether the native ad loaded, with its data on success. */
    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData nativeAdData);

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    /** Told when the bound view is shown or clicked. */
    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();
    }
}
