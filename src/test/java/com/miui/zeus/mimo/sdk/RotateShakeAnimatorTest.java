/*
 * Records every rotation set on an anonymous View, runs RotateShakeAnimator on it from a 30° start
 * to the end of the main looper, and checks it swings both ways and settles at zero.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotateShakeAnimatorTest {
    @Test
    public void shakesTheViewBothWaysAndComesToRest() {
        final List<Float> angles = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void setRotation(float rotation) {
                super.setRotation(rotation);
                angles.add(rotation);
            }
        };
        view.setRotation(30f);
        // Drops the 30f from the setup call, so only the animator's values are checked.
        angles.clear();

        new RotateShakeAnimator().applyTo(view).start();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Collections.max(angles) > 5f);
        assertTrue(Collections.min(angles) < -5f);
        // The view ends at 0 within 0.01 even though it started at 30°.
        assertEquals(0f, view.getRotation(), 0.01f);
    }
}
