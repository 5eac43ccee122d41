/*
 * Exercises SplashDialog's static entry points on a Robolectric activity. showSplashImage shows a
 * full-screen dialog whose image fades in over the splash background colour. showSplashContainer
 * shows another dialog and hands its container to a callback, and dismissSplash closes only the
 * most recently shown dialog. The tests share SplashDialog's static "instance" field, so the last
 * test clears it through reflection before checking the empty case.
 */
package com.cocos.libandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {
    /**
     * JUnit builds a new test object for each test, so every test gets a fresh activity that
     * setup() has taken through create, start and resume, giving dialogs a window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void splashImageFadesInOverSplashBackground() {
        SplashDialog.showSplashImage(activity, android.R.drawable.ic_dialog_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(IdRes2.splashImage);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(IdRes2.splashContainer).getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        // Right after showing, the image is visible and has a drawable, but its alpha is still
        // below 1: the fade has started and not finished.
        assertTrue(image.getDrawable() != null && image.getAlpha() < 1f);
        // Advancing the main looper's clock by 900 ms is enough for the fade to reach full
        // opacity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(1f, image.getAlpha(), 0f);
        ColorDrawable background = (ColorDrawable) dialog.getWindow().getDecorView().getBackground();
        assertEquals(activity.getColor(SplashRes.splashBackground), background.getColor());
        // FLAG_FULLSCREEN is one bit among the window flags, so it is tested with a mask rather
        // than by equality.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void containerGoesToCallbackAndOnlyLastSplashIsDismissed() {
        SplashDialog.showSplashImage(activity, android.R.drawable.ic_dialog_info);
        Dialog first = ShadowDialog.getLatestDialog();
        ViewGroup[] ready = new ViewGroup[1];
        // The callback stores into a one-element array because a lambda can only capture
        // effectively final locals.
        SplashDialog.showSplashContainer(activity, container -> ready[0] = container);
        Dialog last = ShadowDialog.getLatestDialog();
        assertSame(last.findViewById(IdRes2.splashContainer), ready[0]);
        assertEquals(View.VISIBLE, ready[0].getVisibility());
        assertEquals(View.GONE, last.findViewById(IdRes2.splashImage).getVisibility());

        // Two dialogs are showing at this point. Dismissing affects only the last one SplashDialog
        // recorded and leaves the first open.
        SplashDialog.dismissSplash();
        assertFalse(last.isShowing());
        assertTrue(first.isShowing());
    }

    @Test
    public void dismissSplashWithoutDialogLogs() throws Exception {
        // SplashDialog keeps its last dialog for the process; this test starts from none.
        Field field = SplashDialog.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The field is static, so it is set with a null target object.
        field.set(null, null);
        SplashDialog.dismissSplash();
        // With no dialog recorded, dismissSplash logs "isNull" under the "SplashActivity" tag
        // instead of throwing.
        assertTrue(ShadowLog.getLogsForTag("SplashActivity").stream().anyMatch(log -> log.msg.equals("isNull")));
    }
}
