/*
 * Skip label of the P card templates: it subclasses RewardSkipCountDownView and adds only its TAG.
 * The two constructors cover creation in code and inflation from a layout, which uses the one
 * taking attrs.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The skip label of the P card templates; it counts down like the new-style one.
 */
public class RewardTemplatePSkipCountDownView extends RewardSkipCountDownView {
    public static final String TAG = "RewardTemplatePSkipCountDownView";

    public RewardTemplatePSkipCountDownView(Context context) {
        super(context);
    }

    public RewardTemplatePSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
