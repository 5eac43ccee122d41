/*
 * Portrait card template P2, built from the shared card layout with horizontal false, so the
 * bottom card always matches its parent's width.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Card template P2, in portrait.
 */
public class RewardTemplateP2View extends RewardTemplatePBaseView {
    public static final String TAG = "RewardTemplateP2View";

    private RewardTemplateP2View(View rootView) {
        super(rootView, false);
    }

    /**
     * No parent is passed, so the caller must attach getRootView itself.
     */
    public static RewardTemplateP2View newInstance(Context context) {
        return new RewardTemplateP2View(inflateLayout(context, null));
    }

    public static RewardTemplateP2View inflate(ViewGroup parent) {
        return new RewardTemplateP2View(inflateLayout(parent.getContext(), parent));
    }
}
