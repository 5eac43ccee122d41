/*
 * Drives the whole app under Robolectric from its launch intent. It starts AdServerStandIn, opens
 * the consent screen and prints its text, links and buttons, then taps agree and starts the
 * activity that tap requested. It then waits for the splash dialog's container to be filled and
 * prints that view tree. Finally it lets the splash run for up to thirty simulated seconds and
 * prints the resulting screen. All output goes through print with a "[start]" prefix so it stands
 * out in the build log.
 */
package com.cocos.libandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.server.AdServerStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's start command, not a unit test (its name is outside surefire's default test pattern):
 * runs the app under Robolectric as a device would and prints what each screen shows. The ad
 * server stand-in runs on loopback and the app's setting points at it; where the app waits for a
 * person, the run taps as one would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        print("ad server stand-in at " + AdServerStandIn.start());
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent resolves to the manifest's launcher activity, which must hold the
        // agreement text and both buttons looked up below.
        Activity consent = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TextView text = consent.findViewById(IdRes2.agreementText);
        print("consent text: " + text.getText());
        // The cast relies on the consent text having been set as a Spanned. Each ClickableSpan's
        // covered text is printed as one link.
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            print("  link: " + spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
        }
        TextView exit = consent.findViewById(IdRes2.exitButton);
        TextView agree = consent.findViewById(IdRes2.agreeButton);
        print("  buttons: " + exit.getText() + " | " + agree.getText());
        print("tap " + agree.getText());
        // Robolectric records the activity this click starts instead of running it, so the intent
        // is taken from the application's shadow and launched by hand.
        agree.performClick();

        Activity game = launch(shadowOf(app).getNextStartedActivity());
        // The game activity must have shown a splash dialog while starting, or the lookups below
        // find nothing.
        Dialog splash = ShadowDialog.getLatestDialog();
        ViewGroup container = splash.findViewById(IdRes2.splashContainer);
        // The loop stops when the dialog closes, when the container gets its first child, or after
        // 30 seconds of wall time. It both idles the main looper and sleeps so that work finishing
        // elsewhere can post back.
        long deadline = System.currentTimeMillis() + 30000;
        while (splash.isShowing() && container.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Images are decoded on background threads; give them a moment to arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print("splash dialog showing: " + splash.isShowing() + ", splash container holds:");
        printTree(container, "  ");
        // Each pass advances the looper's clock by one simulated second, so the splash gets at
        // most 30 of them to dismiss itself. The loop ends as soon as it has.
        for (int second = 0; splash.isShowing() && second < 30; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        print("splash dismissed: " + !splash.isShowing());
        print("screen " + game.getClass().getSimpleName() + ":");
        // Only the content view is printed, not the window decor around it.
        printTree(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /** Starts the activity the intent names, turning the device first if it asks for landscape. */
    private static Activity launch(Intent intent) throws Exception {
        // The manifest entry for the intent's component supplies the activity class name to build
        // and the orientation to apply first.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0);
        if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // "+land" adds the landscape qualifier to the current ones, so resources resolve as on
            // a turned device. It stays set for the rest of the run.
            RuntimeEnvironment.setQualifiers("+land");
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
        print("screen " + activity.getClass().getSimpleName() + " started");
        return activity;
    }

    /**
     * Prints a depth-first outline with two more spaces per level. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void printTree(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id carry a non-positive value, so only positive ids are looked up by
        // entry name.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView) {
            // An image's content cannot be printed as text, so the line only says whether a
            // drawable is set.
            line.append(((ImageView) view).getDrawable() != null ? " (image shown)" : " (no image)");
        }
        print(line.toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
