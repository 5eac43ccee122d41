/*
 * Landscape card template for ads that are not app downloads; it uses the same shared card layout
 * as the P variants, and horizontal true makes setScreenOrientation narrow the bottom card outside
 * portrait.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The card template for ads that are not app downloads, in landscape.
 */
public class RewardTemplateHorizontalPDefaultView extends RewardTemplatePBaseView {
    public static final String TAG = "RewardTemplateHorizontalPDefaultView";

    private RewardTemplateHorizontalPDefaultView(View rootView) {
        super(rootView, true);
    }

    /**
     * With no parent the layout is not attached, so the caller must add getRootView to a view tree
     * before showing it.
     */
    public static RewardTemplateHorizontalPDefaultView newInstance(Context context) {
        return new RewardTemplateHorizontalPDefaultView(inflateLayout(context, null));
    }

    public static RewardTemplateHorizontalPDefaultView inflate(ViewGroup parent) {
        return new RewardTemplateHorizontalPDefaultView(inflateLayout(parent.getContext(), parent));
    }
}
