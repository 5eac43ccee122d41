/*
 * Checks that DebugSwitchInitializer.init registers a receiver that switches both
 * AppContextHolder's debug flag and AnalyticsTracker.enabled from the disable and enable
 * broadcasts.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugSwitchInitializerTest {
    @Test
    public void broadcastsSwitchDebugModeAndDiagnosis() {
        Application app = RuntimeEnvironment.getApplication();
        // The holder gets the application before init runs.
        AppContextHolder.setContext(app);
        new DebugSwitchInitializer().init(app);

        app.sendBroadcast(new Intent(DebugSwitchInitializer.ACTION_DISABLE_DEBUG));
        // sendBroadcast only queues delivery on the main looper; idling it runs the receiver
        // before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppContextHolder.isDebugOn());
        assertFalse(AnalyticsTracker.enabled);

        app.sendBroadcast(new Intent(DebugSwitchInitializer.ACTION_ENABLE_DEBUG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppContextHolder.isDebugOn());
        assertTrue(AnalyticsTracker.enabled);
    }
}
