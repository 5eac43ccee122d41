package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ResourceUtils;

/**
 * The skip label of the P card template: seconds left, then a word to skip.
 */
public class RewardTemplatePSkipCountDownView extends TextView {
    public static final String TAG = "RewardTemplatePSkipCountDownView";

    public RewardTemplatePSkipCountDownView(Context context) {
        super(context);
    }

    public RewardTemplatePSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDown(int seconds) {
        setText(getResources().getString(ResourceUtils.getStringId("mimo_reward_count_down"), seconds));
    }
}
