/*
 * Shows the skip countdown as text built from a string resource; the reward activity computes the
 * seconds and makes the whole label the skip button.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ResourceUtils;

/**
 * The skip label of the reward templates: the seconds of video left and a word to skip.
 */
public class RewardSkipCountDownView extends TextView {
    public static final String TAG = "RewardSkipCountDownView";

    public RewardSkipCountDownView(Context context) {
        super(context);
    }

    public RewardSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDown(int seconds) {
        // The seconds fill the resource's format argument.
        setText(getResources().getString(ResourceUtils.getStringId("mimo_reward_count_down"), seconds));
    }
}
