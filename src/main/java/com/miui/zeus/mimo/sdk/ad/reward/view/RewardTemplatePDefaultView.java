/*
 * Portrait card template for ads that are not app downloads: the factories wrap the shared card
 * layout with horizontal false, so the bottom card keeps the full width.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The card template for ads that are not app downloads, in portrait.
 */
public class RewardTemplatePDefaultView extends RewardTemplatePBaseView {
    public static final String TAG = "RewardTemplatePDefaultView";

    private RewardTemplatePDefaultView(View rootView) {
        super(rootView, false);
    }

    /**
     * The layout is inflated with no parent, so the caller must attach getRootView before showing
     * it.
     */
    public static RewardTemplatePDefaultView newInstance(Context context) {
        return new RewardTemplatePDefaultView(inflateLayout(context, null));
    }

    public static RewardTemplatePDefaultView inflate(ViewGroup parent) {
        return new RewardTemplatePDefaultView(inflateLayout(parent.getContext(), parent));
    }
}
