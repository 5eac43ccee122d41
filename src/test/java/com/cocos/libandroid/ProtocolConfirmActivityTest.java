/*
 * Checks the consent screen against the stored preference under Robolectric. The exact value
 * "agree" counts as consent: the agree button writes it, and when it is already stored the screen
 * is skipped and GameActivity opens. Any other value shows the screen, whose exit button kills the
 * process. The two policy links are checked for span range, color, underline, target page and
 * loaded URL.
 */
package com.cocos.libandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ProtocolConfirmActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetOldPrefs() throws Exception {
        // PrefsStore keeps the prefs of the first Application; each test has a new one.
        Field field = PrefsStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The static field is set to null, with a null target because it is static, so the next
        // PrefsStore use rebuilds from this test's Application.
        field.set(null, null);
    }

    private SharedPreferences prefs() {
        // Casting to AppHost requires the test Application to implement it; the name must match
        // the file PrefsStore writes, or the assertions read a different file.
        return app.getSharedPreferences(((AppHost) app).getPrefsName(), Context.MODE_PRIVATE);
    }

    private ProtocolConfirmActivity start() {
        return Robolectric.buildActivity(ProtocolConfirmActivity.class).setup().get();
    }

    private void assertGameOpened() {
        // Reads the next start recorded by the Application's shadow and checks only the target
        // class.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreeStoresConsentTellsHostAndFinishes() {
        ProtocolConfirmActivity activity = start();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window setup is checked before any click: cutout mode short edges and the translucent
        // status flag.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);

        activity.findViewById(IdRes2.agreeButton).performClick();
        assertEquals("agree", prefs().getString(PrefsStore.agreeProtocolKey, null));
        assertGameOpened();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenPolicyPagesAndCloseReturns() {
        ProtocolConfirmActivity activity = start();
        TextView text = activity.findViewById(IdRes2.agreementText);
        Spanned spanned = (Spanned) text.getText();
        String[] titles = {"《隐私声明》", "《用户协议》"};
        Class<?>[] pages = {PrivateActivity.class, ProtocolActivity.class};
        String[] urls = {"http://www.publisher.example/Product/privacy.html", "http://www.publisher.example/Product/agreement.html"};
        for (int i = 0; i < 2; i++) {
            // indexOf finds the title's first character; getSpans over that one character must
            // find exactly one ClickableSpan, and its end must equal the title's end.
            int start = spanned.toString().indexOf(titles[i]);
            ClickableSpan[] spans = spanned.getSpans(start, start + 1, ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start + titles[i].length(), spanned.getSpanEnd(spans[0]));
            TextPaint paint = new TextPaint();
            // updateDrawState applies the span's look to a blank TextPaint, exposing its color and
            // underline setting.
            spans[0].updateDrawState(paint);
            assertEquals(app.getColor(SplashRes.linkColor), paint.getColor());
            assertFalse(paint.isUnderlineText());

            spans[0].onClick(text);
            // The link starts its page from the confirm activity, so the start is read from that
            // activity's shadow rather than the Application's.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            // The captured intent launches the page so it gets whatever extras the link set, and
            // then its WebView's last loaded URL must match.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(IdRes2.webView)).getLastLoadedUrl());
            page.findViewById(IdRes2.closeButton).performClick();
            assertTrue(page.isFinishing());
        }
        // Visiting both pages must not finish the confirm screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedAgreeSkipsScreenAndTellsHost() {
        // commit writes synchronously, so the value is stored before the activity starts.
        prefs().edit().putString(PrefsStore.agreeProtocolKey, "agree").commit();
        ProtocolConfirmActivity activity = start();
        assertNull(activity.findViewById(IdRes2.agreementText));
        assertGameOpened();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherStoredValueShowsScreenAndExitKillsProcess() {
        // The check is case-sensitive: "Agree" does not count as consent.
        prefs().edit().putString(PrefsStore.agreeProtocolKey, "Agree").commit();
        ProtocolConfirmActivity activity = start();
        assertNotNull(activity.findViewById(IdRes2.agreementText));
        // No start is recorded while the screen waits for a choice.
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.findViewById(IdRes2.exitButton).performClick();
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
