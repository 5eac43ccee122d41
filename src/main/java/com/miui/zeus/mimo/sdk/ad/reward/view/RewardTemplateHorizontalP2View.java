/*
 * Landscape card template P2: its factories wrap the shared card layout from
 * RewardTemplatePBaseView with horizontal true, so the bottom card gets a fixed width outside
 * portrait.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Card template P2, in landscape.
 */
public class RewardTemplateHorizontalP2View extends RewardTemplatePBaseView {
    public static final String TAG = "RewardTemplateHorizontalP2View";

    private RewardTemplateHorizontalP2View(View rootView) {
        super(rootView, true);
    }

    /**
     * Inflates without a parent; the caller has to attach getRootView before the card can be
     * shown.
     */
    public static RewardTemplateHorizontalP2View newInstance(Context context) {
        return new RewardTemplateHorizontalP2View(inflateLayout(context, null));
    }

    public static RewardTemplateHorizontalP2View inflate(ViewGroup parent) {
        return new RewardTemplateHorizontalP2View(inflateLayout(parent.getContext(), parent));
    }
}
