/*
 * Checks that InterstitialTemplateView passes taps on its video and background image, and mute
 * changes, to the template listener in order, and that orientation changes reshape the background
 * image's layout params.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTemplateViewTest {
    private final ViewsTestSupport.Recorder recorder = new ViewsTestSupport.Recorder();

    @Test
    public void tapsMuteAndOrientation() {
        InterstitialTemplateView view = new InterstitialTemplateView(ViewsTestSupport.visibleActivity());
        view.setTemplateVideoListener(recorder);
        view.getTextureVideoView().performClick();
        view.getBackgroundImageView().performClick();
        view.onMuteChanged(true);
        // The recorder holds the tapped views and the mute flag in the order they arrived.
        assertEquals(Arrays.asList(view.getTextureVideoView(), view.getBackgroundImageView(), true), recorder.calls);
        assertTrue(view.getTextureVideoView().isMute());

        // The same params object is read after each change, so the view must change it in place.
        ViewGroup.LayoutParams params = view.getBackgroundImageView().getLayoutParams();
        view.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the width is WRAP_CONTENT (-2) and the height MATCH_PARENT (-1); portrait
        // swaps them.
        assertEquals(-2, params.width);
        assertEquals(-1, params.height);
        view.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(-1, params.width);
        assertEquals(-2, params.height);
    }
}
