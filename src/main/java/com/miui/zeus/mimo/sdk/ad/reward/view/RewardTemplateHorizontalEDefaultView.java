/*
 * Landscape end page for ads that are not app downloads, made only by inflate; it gives
 * RewardTemplateEBaseView the flags true and false, the same pair as the E2 page.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.view.ViewGroup;

/**
 * The end page for ads that are not app downloads, in landscape.
 */
public class RewardTemplateHorizontalEDefaultView extends RewardTemplateEBaseView {
    public static final String TAG = "RewardTemplateHorizontalEDefaultView";

    private RewardTemplateHorizontalEDefaultView(ViewGroup parent) {
        super(parent, true, false);
    }

    public static RewardTemplateHorizontalEDefaultView inflate(ViewGroup parent) {
        return new RewardTemplateHorizontalEDefaultView(parent);
    }
}
