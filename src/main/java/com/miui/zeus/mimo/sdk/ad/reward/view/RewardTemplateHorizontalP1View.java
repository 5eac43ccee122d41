/*
 * Landscape card template P1: both factories build the shared card layout of
 * RewardTemplatePBaseView with horizontal set to true, so setScreenOrientation narrows the bottom
 * card outside portrait.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Card template P1, in landscape.
 */
public class RewardTemplateHorizontalP1View extends RewardTemplatePBaseView {
    public static final String TAG = "RewardTemplateHorizontalP1View";

    private RewardTemplateHorizontalP1View(View rootView) {
        super(rootView, true);
    }

    /**
     * No parent is given, so the layout stays unattached and the caller must add getRootView to a
     * view tree.
     */
    public static RewardTemplateHorizontalP1View newInstance(Context context) {
        return new RewardTemplateHorizontalP1View(inflateLayout(context, null));
    }

    public static RewardTemplateHorizontalP1View inflate(ViewGroup parent) {
        return new RewardTemplateHorizontalP1View(inflateLayout(parent.getContext(), parent));
    }
}
