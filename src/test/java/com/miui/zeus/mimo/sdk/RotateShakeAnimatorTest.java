package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RotateShakeAnimatorTest {
    @Test
    public void shakesTheViewAndComesToRest() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setRotation(30f);
        BaseViewAnimator a = new RotateShakeAnimator().applyTo(view); a.start();
        System.out.println("RUN " + a.isRunning() + " " + a.isStarted() + " " + a.getAnimatorSet().getChildAnimations() + " " + android.animation.ValueAnimator.getDurationScale() + " " + android.os.Looper.myLooper());

        for (int i = 0; i < 8; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); android.animation.ValueAnimator vb = (android.animation.ValueAnimator) a.getAnimatorSet().getChildAnimations().get(0); System.out.println("EARLY " + view.getRotation() + " " + vb.getAnimatedFraction() + " " + vb.getDuration()+ " " + vb.isRunning()); }
        float midway = view.getRotation();
        for (int i = 0; i < 12; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); android.animation.ValueAnimator va = (android.animation.ValueAnimator) a.getAnimatorSet().getChildAnimations().get(0); System.out.println("ROT " + view.getRotation() + " " + va.getAnimatedFraction() + " " + va.getCurrentPlayTime() + " " + android.os.SystemClock.uptimeMillis() + " " + a.getAnimatorSet().getCurrentPlayTime()); }
        assertNotEquals(0f, midway, 0.01f);
        assertNotEquals(30f, midway, 0.01f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseViewAnimator.DEFAULT_DURATION));
        assertEquals(0f, view.getRotation(), 0.01f);
    }
}
