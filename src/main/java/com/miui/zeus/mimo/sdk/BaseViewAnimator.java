/*
 * Base for view animations built on one AnimatorSet. A subclass fills the set in setUpView, which
 * applyTo calls after resetting the view. start then copies the stored repeat count and mode to
 * every child ValueAnimator and the duration to the set before starting it. Duration and repeat
 * settings are only stored by their setters and take effect at the next start, while start delay,
 * interpolator and listeners go straight onto the set.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseViewAnimator {
    public static final long DEFAULT_DURATION = 1000;

    public long duration = DEFAULT_DURATION;
    public int repeatCount = 0;
    public int repeatMode = ValueAnimator.RESTART;
    public AnimatorSet animatorSet;

    public BaseViewAnimator() {
        animatorSet = new AnimatorSet();
    }

    public void startAnimation() {
        start();
    }

    /**
     * Restores alpha, scale, translation and every rotation to their defaults so each animation
     * starts from a plain view; a null view is ignored.
     */
    public void resetView(View view) {
        if (null != view) {
            view.setAlpha(1.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
            view.setRotation(0.0f);
            view.setRotationY(0.0f);
            view.setRotationX(0.0f);
        }
    }

    public BaseViewAnimator applyTo(View target) {
        resetView(target);
        setUpView(target);
        return this;
    }

    public abstract void setUpView(View target);

    public long getDuration() {
        return duration;
    }

    public long getStartDelay() {
        return animatorSet.getStartDelay();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public void clearListeners() {
        animatorSet.removeAllListeners();
    }

    /**
     * Starts a clone in place of the current set, leaving the old set untouched.
     */
    public void cloneAndRestart() {
        animatorSet = animatorSet.clone();
        start();
    }

    /**
     * Only ValueAnimator children get the repeat settings; the set's duration overrides each
     * child's own.
     */
    public void start() {
        for (Animator anim : animatorSet.getChildAnimations()) {
            if (anim instanceof ValueAnimator) {
                ValueAnimator vAnim = (ValueAnimator) anim;
                vAnim.setRepeatCount(repeatCount);
                vAnim.setRepeatMode(repeatMode);
            }
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseViewAnimator setStartDelay(long startDelay) {
        getAnimatorSet().setStartDelay(startDelay);
        return this;
    }

    public BaseViewAnimator addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public BaseViewAnimator setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public void removeListener(Animator.AnimatorListener l) {
        animatorSet.removeListener(l);
    }

    public BaseViewAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }
}
