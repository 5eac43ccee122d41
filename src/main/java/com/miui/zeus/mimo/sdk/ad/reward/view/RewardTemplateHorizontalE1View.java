/*
 * Landscape end page E1, built only through inflate; it passes parent to RewardTemplateEBaseView
 * with both flags true, where the other landscape end pages pass true and false.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.view.ViewGroup;

/**
 * End page E1, in landscape: the app with its screenshots over the blurred last frame.
 */
public class RewardTemplateHorizontalE1View extends RewardTemplateEBaseView {
    public static final String TAG = "RewardTemplateHorizontalE1View";

    private RewardTemplateHorizontalE1View(ViewGroup parent) {
        super(parent, true, true);
    }

    public static RewardTemplateHorizontalE1View inflate(ViewGroup parent) {
        return new RewardTemplateHorizontalE1View(parent);
    }
}
