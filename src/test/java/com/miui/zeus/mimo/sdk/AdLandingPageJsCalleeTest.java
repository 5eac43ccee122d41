/*
 * Checks that the landing page's JavaScript callback downloadStart hands the URL to Android's
 * DownloadManager as a single request. It also records the download start time in
 * DownloadRecorder's shared preferences under the ad's package name. That time is not written back
 * into the ad object itself.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class AdLandingPageJsCalleeTest {
    @Test
    public void downloadStartDownloadsAndRecordsTheAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        // The recorder is initialised only after the application context has been set, the order
        // this setup needs.
        DownloadRecorder.getInstance().init();
        BaseAdInfo ad = GsonHolder.getGson().fromJson("{\"packageName\":\"com.example.game\"}", BaseAdInfo.class);
        // Taken before the call, so the recorded start time can be checked to be no earlier than
        // this.
        long before = System.currentTimeMillis();

        new AdLandingPageJsCallee(app, new WebView(app), ad).downloadStart("http://127.0.0.1:8/app.apk");

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        String json = app.getSharedPreferences(DownloadRecorder.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("com.example.game", null);
        assertTrue(new JSONObject(json).getLong("downloadStartTime") >= before);
        // optLong returns 0 for an absent key, so this holds whether the serialized ad omits the
        // field or carries zero.
        assertTrue(new JSONObject(GsonHolder.getGson().toJson(ad)).optLong("downloadStartTime") == 0);
    }
}
