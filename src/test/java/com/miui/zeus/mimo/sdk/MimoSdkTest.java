/*
 * Tests MimoSdk.init from a never-initialised state: a load before init fails, and init sets the
 * init flags, a trace id and the ResourceManager, deletes a legacy analytics folder, tracks the
 * top activity and registers the debug-switch receiver.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MimoSdkTest {
    private Application app;

    /** Static SDK state outlives a test in the sandbox; start from "never initialised". */
    @Before
    public void resetSdk() throws Exception {
        // Reflection resets the private static flags; the ResourceManager instance and the debug
        // flag are cleared too, so init in the test really builds them again.
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"hasInit", "initSuccess"}) {
            Field field = MimoSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        ResourceManager.instance = null;
        MimoSdk.setDebugOn(false);
    }

    @Test
    public void initStartsEveryModule() throws Exception {
        // A one-element array lets the anonymous listener write a value the test can read.
        final int[] failure = new int[1];
        new NativeAdLoader().loadAd("native", new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData nativeAdData) {
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                failure[0] = errorCode;
            }
        });
        // The failure is checked right after loadAd with no waiting, so error 1001 is delivered
        // before loadAd returns.
        assertEquals(1001, failure[0]);

        // The legacy folder sits beside the files folder and holds an events subfolder; init must
        // delete the whole folder.
        File legacy = new File(app.getFilesDir().getParentFile(), "app_analytics");
        assertTrue(new File(legacy, "events").mkdirs());

        MimoSdk.init(app);

        assertTrue(MimoSdk.isHasInit());
        assertTrue(MimoSdk.isInitSuccess());
        assertNotNull(AppContextHolder.getTraceId());
        assertNotNull(ResourceManager.getInstance());
        assertFalse(legacy.exists());

        // The activity is created after init, so it is reported as the top activity only if init
        // registered the tracker.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, TopActivityTracker.getInstance().getTopActivity());

        app.sendBroadcast(new Intent(DebugSwitchInitializer.ACTION_ENABLE_DEBUG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppContextHolder.isDebugOn());
    }
}
