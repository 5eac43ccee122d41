/*
 * Landscape end page E2: inflate wraps the private constructor, which passes parent to
 * RewardTemplateEBaseView with flags true then false, the same pair the landscape default end page
 * uses.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.view.ViewGroup;

/**
 * End page E2, in landscape: the app's card over the last frame.
 */
public class RewardTemplateHorizontalE2View extends RewardTemplateEBaseView {
    public static final String TAG = "RewardTemplateHorizontalE2View";

    private RewardTemplateHorizontalE2View(ViewGroup parent) {
        super(parent, true, false);
    }

    public static RewardTemplateHorizontalE2View inflate(ViewGroup parent) {
        return new RewardTemplateHorizontalE2View(parent);
    }
}
