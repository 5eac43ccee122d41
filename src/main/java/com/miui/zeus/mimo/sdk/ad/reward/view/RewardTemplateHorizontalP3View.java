/*
 * Landscape-only card template P3, made from the shared card layout of RewardTemplatePBaseView
 * with horizontal true, so the bottom card is narrowed outside portrait.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Card template P3, landscape only.
 */
public class RewardTemplateHorizontalP3View extends RewardTemplatePBaseView {
    public static final String TAG = "RewardTemplateHorizontalP3View";

    private RewardTemplateHorizontalP3View(View rootView) {
        super(rootView, true);
    }

    /**
     * Leaves the inflated layout unattached; the caller must add getRootView to a parent itself.
     */
    public static RewardTemplateHorizontalP3View newInstance(Context context) {
        return new RewardTemplateHorizontalP3View(inflateLayout(context, null));
    }

    public static RewardTemplateHorizontalP3View inflate(ViewGroup parent) {
        return new RewardTemplateHorizontalP3View(inflateLayout(parent.getContext(), parent));
    }
}
