/*
 * Builds the portrait E1 end page: the shared E layout with the screenshot strip and no landscape
 * card width.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.view.ViewGroup;

/**
 * End page E1, in portrait: the app with its screenshots over the blurred last frame.
 */
public class RewardTemplateE1View extends RewardTemplateEBaseView {
    public static final String TAG = "RewardTemplateE1View";

    private RewardTemplateE1View(ViewGroup parent) {
        super(parent, false, true);
    }

    public static RewardTemplateE1View inflate(ViewGroup parent) {
        return new RewardTemplateE1View(parent);
    }
}
