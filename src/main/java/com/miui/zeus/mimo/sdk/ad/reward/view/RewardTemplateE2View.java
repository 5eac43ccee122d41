/*
 * Builds the portrait E2 end page: the shared E layout with its screenshot frame hidden and no
 * RecyclerView, so the activity hides the page indicator.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.view.ViewGroup;

/**
 * End page E2, in portrait: the app's card over the last frame.
 */
public class RewardTemplateE2View extends RewardTemplateEBaseView {
    public static final String TAG = "RewardTemplateE2View";

    private RewardTemplateE2View(ViewGroup parent) {
        super(parent, false, false);
    }

    public static RewardTemplateE2View inflate(ViewGroup parent) {
        return new RewardTemplateE2View(parent);
    }
}
