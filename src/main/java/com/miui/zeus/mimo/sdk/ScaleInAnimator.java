/*
 * Endlessly repeating pulse that scales a view on both axes from 0 to 1, reshaped by a piecewise
 * interpolator.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

public class ScaleInAnimator extends BaseViewAnimator {
    /**
     * When true the view starts at zero scale and grows in; when false it starts at full size.
     */
    public boolean hidden;

    public ScaleInAnimator(boolean hidden) {
        this.hidden = hidden;
        setDuration(1250L);
        // Each cycle restarts from the beginning rather than playing backwards.
        setRepeatCount(ValueAnimator.INFINITE);
        setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void setUpView(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.0f, 1.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.0f, 1.0f}));
        // Piecewise curve: grows in, overshoots, then settles around full scale.
        getAnimatorSet().setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Traced for hidden: 0 until 0.24, rising to about 1.1 at 0.48, down to 0.93 at
                // 0.664, up to about 1.04 at 0.8, and down to about 0.955 at 0.88. From there it
                // runs from 0.964 to 1.0 at input 1. Without hidden the first stretch holds 1.0
                // and creeps to about 1.01 before the same tail.
                if (((double) input) < 0.24d) {
                    return ScaleInAnimator.this.hidden ? 0.0f : 1.0f;
                }
                if (0.24d <= ((double) input) && ((double) input) < 0.48d) {
                    return ScaleInAnimator.this.hidden ? (input - 0.24f) * 4.583f : 1.0f + ((input - 0.24f) * 0.042f);
                }
                if (((double) input) >= 0.48d && input < 0.664f) {
                    return 1.1f + ((0.48f - input) * 0.924f);
                }
                if (input >= 0.664f && input < 0.8f) {
                    return 0.93f + ((input - 0.664f) * 0.81f);
                }
                // Reached only for input of at least 0.8, because the branches above cover
                // everything lower.
                if (input < 0.8f || input >= 0.88f) {
                    return (input < 0.85f || input > 1.0f) ? input : 0.955f + ((input - 0.85f) * 0.3f);
                }
                return 1.04f + ((0.8f - input) * 1.06f);
            }
        });
    }
}
