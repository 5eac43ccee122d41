/*
 * Drives a BackKeyDialog on a Robolectric Activity through one back press: key-down must leave a
 * task pending on the main looper, and after that task runs, key-up must still close the dialog.
 */
package com.cocos.libandroid;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyDialogTest {

    @Test
    public void backKeyPostsEmptyTaskThroughHostAndStillCancels() {
        BackKeyDialog dialog = new BackKeyDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // Idling first drains the tasks queued by show, so the later isIdle check only sees what
        // the key-down posted.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("the host's main-thread task is pending", shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
