/*
 * Shakes a view by rotating it through decaying swings of 10, 6 and 3 degrees each way, ending
 * level.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateShakeAnimator extends BaseViewAnimator {
    @Override
    public void setUpView(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0f, 10.0f, -10.0f, 6.0f, -6.0f, 3.0f, -3.0f, 0.0f}));
    }
}
