package com.miui.zeus.mimo.sdk;
import static org.robolectric.Shadows.shadowOf;
import android.animation.*;
import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class TmpAnimTest {
    @Test
    public void t() {
        View view = new View(RuntimeEnvironment.getApplication());
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotation", 0f, 10f, -10f, 0f);
        oa.setDuration(1000); oa.start();
        for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); System.out.println("OA " + view.getRotation() + " " + oa.getAnimatedFraction() + " ft=" + android.view.Choreographer.getInstance().getFrameTime() + " up=" + android.os.SystemClock.uptimeMillis() + " au=" + android.view.animation.AnimationUtils.currentAnimationTimeMillis() + " nano=" + System.nanoTime()); }
        View v2 = new View(RuntimeEnvironment.getApplication());
        AnimatorSet set = new AnimatorSet(); set.playTogether(ObjectAnimator.ofFloat(v2, "rotation", 0f, 10f, -10f, 0f)); set.setDuration(1000); set.start();
        for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); System.out.println("SET " + v2.getRotation()); }
    }
}
