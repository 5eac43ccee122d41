/*
 * Tests the popup classes on a real Robolectric activity: the text dialog prompt and the image
 * prompt, the tip bar, FloatingWindow's listener and PopupContainer. Every listener is a proxy
 * that appends its method names to the one list, calls, so order and count are checked together.
 * Showing and timed closing are posted to the main looper, so each step idles it by a set time
 * before it checks.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tip bar, the two installed-app prompts and the popup container on a live activity. */
@RunWith(RobolectricTestRunner.class)
public class PopupControllersTest {
    private final List<String> calls = new ArrayList<>();
    private ActivityController<Activity> controller;

    /** A listener of the type that records the names of its calls. */
    private <T> T recorder(Class<T> type) {
        // The list keeps duplicates and order, which the expected strings rely on.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> calls.add(method.getName())));
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Runs the main looper's tasks that are due within the given time, which drives the prompts'
     * timed closing.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void promptsShowButtonsAndCloseAfterTheirDuration() {
        // Two prompts: a dialog that lasts 3000 ms and an image prompt that lasts 2000 ms.
        new DialogPopupController().show(new PopupInfo("Stand-in App", null, 3000), recorder(PopupActionListener.class));
        new ActivatePopupController().show(new PopupInfo("A", new ColorDrawable(0xFF1E88E5), 2000),
                recorder(PopupActionListener.class));
        // Showing is posted, so the looper is idled before the latest dialog is read.
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup prompt = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("您已安装\"Stand-in App\",现在要打开吗？", ((TextView) prompt.getChildAt(0)).getText().toString());
        ViewGroup buttons = (ViewGroup) prompt.getChildAt(1);
        // The first button is cancel and the second is open; neither click closes the dialog.
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(1).performClick();
        // At 2100 ms only the 2000 ms image prompt has closed, giving one onDismissed, and the
        // 3000 ms dialog is still showing. One more second reaches 3100 ms, closes the dialog and
        // brings the count to six.
        idle(2100);
        assertEquals("[onShown, onShown, onCancelClick, onOpenClick, onDismissed]", calls.toString());
        assertTrue(dialog.isShowing());
        idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals(6, calls.size());
    }

    @Test
    public void promptsCloseWhenAppGoesToBackground() {
        DialogPopupController dialogPrompt = new DialogPopupController();
        dialogPrompt.show(new PopupInfo("A", null, 60000), recorder(PopupActionListener.class));
        ActivatePopupController imagePrompt = new ActivatePopupController();
        imagePrompt.show(new PopupInfo("A", new ColorDrawable(0xFF1E88E5), 60000), recorder(PopupActionListener.class));
        idle(10);
        assertEquals("[onShown, onShown]", calls.toString());
        // Pausing and stopping the only activity sends the app to the background, which must close
        // both prompts long before their 60000 ms run out and clear the image prompt's popup
        // field.
        controller.pause().stop();
        idle(10);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(imagePrompt.popup);
        assertEquals("[onShown, onShown, onDismissed, onDismissed]", calls.toString());
    }

    @Test
    public void tipBarShowsOnTopActivityAndDismisses() {
        TipPopupView view = new TipPopupView();
        Activity activity = controller.get();
        view.show(activity, "Downloading", 100, recorder(PopupView.PopupCallback.class));
        idle(0);
        // The bar is a TextView showing the message; dismiss detaches it once the looper runs.
        View bar = view.popup.view;
        assertTrue(bar.isAttachedToWindow());
        assertEquals("Downloading", ((TextView) bar).getText().toString());
        view.dismiss();
        idle(0);
        assertFalse(bar.isAttachedToWindow());

        // The window tells its listener about a show and a hide the right way round.
        FloatingWindow window = new FloatingWindow.Builder().setView(new View(activity)).setSize(10, 10)
                .setListener(recorder(FloatingWindow.VisibilityListener.class)).build();
        // The window reports onShow and then onHide after the tip bar's own calls in the shared
        // list.
        window.show();
        window.hide();
        assertEquals("[onShown, onDismissed, onShow, onHide]", calls.toString());
    }

    @Test
    public void containerShowsContentAndDismisses() {
        Activity activity = controller.get();
        PopupContainer container = new PopupContainer(activity);
        TextView content = new TextView(activity);
        container.setContent(content);
        View anchor = activity.getWindow().getDecorView();
        // showAtLocation needs the looper idled before the container counts as showing; after
        // dismiss, showAsDropDown is checked without idling, and cancel also hides it.
        container.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        idle(0);
        assertTrue(container.isPopupShowing());
        assertTrue(content.isAttachedToWindow());
        container.dismiss();
        assertFalse(container.isPopupShowing());
        container.showAsDropDown(anchor, 0, 0);
        assertTrue(container.isPopupShowing());
        container.cancel();
        assertFalse(container.isPopupShowing());
    }
}
