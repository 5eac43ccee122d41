/*
 * Tests MarketDownloadManager's singleton: float-card requests are sent to the market app as
 * activity starts, and per-package task state is kept between calls.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketDownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void floatCardRequestsGoToMarketAndStateIsKept() {
        MarketDownloadManager manager = MarketDownloadManager.getInstance();
        // With no market app installed, the start request returns false.
        assertFalse(manager.startFloatDownload("com.example.standin.app"));

        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        shadowOf(app.getPackageManager()).installPackage(market);
        // An activity answering VIEW on the mimarket scheme is enough for the manager to find the
        // market's float card.
        ComponentName card = new ComponentName("com.xiaomi.market", "com.xiaomi.market.FloatCard");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mimarket");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(card);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(card, filter);
        // Pausing now succeeds, and the started intent carries the package name and action=pause
        // in a floatcard URI.
        assertTrue(manager.pauseFloatDownload("com.example.standin.app"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("mimarket://floatcard?packageName=com.example.standin.app&action=pause", intent.getDataString());

        // After a progress update and then a result, the stored state for the package has status 3
        // and the result 1 that was passed in.
        manager.updateTaskProgress("com.example.standin.app", 40);
        manager.setTaskResult("com.example.standin.app", 1);
        assertEquals(3, manager.getTaskState("com.example.standin.app").status);
        assertEquals(1, manager.getTaskState("com.example.standin.app").result);
    }
}
