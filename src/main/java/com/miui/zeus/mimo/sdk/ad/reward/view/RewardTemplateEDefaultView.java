/*
 * Portrait end page for ads that are not app downloads; the private constructor hands parent to
 * RewardTemplateEBaseView with both flags false, so instances come only from inflate.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.view.ViewGroup;

/**
 * The end page for ads that are not app downloads, in portrait.
 */
public class RewardTemplateEDefaultView extends RewardTemplateEBaseView {
    public static final String TAG = "RewardTemplateEDefaultView";

    private RewardTemplateEDefaultView(ViewGroup parent) {
        super(parent, false, false);
    }

    public static RewardTemplateEDefaultView inflate(ViewGroup parent) {
        return new RewardTemplateEDefaultView(parent);
    }
}
