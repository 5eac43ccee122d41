/*
 * Portrait card template P1: horizontal is false, so setScreenOrientation keeps the bottom card at
 * full width in any orientation.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Card template P1, in portrait.
 */
public class RewardTemplateP1View extends RewardTemplatePBaseView {
    public static final String TAG = "RewardTemplateP1View";

    private RewardTemplateP1View(View rootView) {
        super(rootView, false);
    }

    /**
     * Unattached inflation; the caller adds getRootView to a parent itself.
     */
    public static RewardTemplateP1View newInstance(Context context) {
        return new RewardTemplateP1View(inflateLayout(context, null));
    }

    public static RewardTemplateP1View inflate(ViewGroup parent) {
        return new RewardTemplateP1View(inflateLayout(parent.getContext(), parent));
    }
}
