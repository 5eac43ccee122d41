/*
 * Only a container for two nested interfaces. One is told about the ad request and its media
 * download. The other is told about playback, pauses, skips, clicks, dismissal, the end of a
 * picture ad and the reward. Implementers receive these events.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Reward video ads are loaded and shown with {@link RewardVideoAdImpl}; this holds their listener
 * types.
 */
public class RewardVideoAd {
    /** Told about the request and the download of the ad's media. */
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    /** Told what happens while the reward video is shown. */
    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoSkip();

        void onVideoComplete();

        void onPicAdEnd();

        /**
         * The reward is its own event, separate from onVideoComplete.
         */
        void onReward();
    }
}
