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
        new RotateShakeAnimator().applyTo(view).start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float midway = view.getRotation();
        assertNotEquals(0f, midway, 0.01f);
        assertNotEquals(30f, midway, 0.01f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseViewAnimator.DEFAULT_DURATION));
        assertEquals(0f, view.getRotation(), 0.01f);
    }
}
