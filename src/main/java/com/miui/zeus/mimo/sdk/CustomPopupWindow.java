/*
 * Wraps the popup's content in a private frame that sees the back key before the input method and
 * the window do. With a listener set, a back press is consumed and reported once. Without one, the
 * key falls through to PopupWindow's own handling, which dismisses the window. The listener field
 * is read when the key arrives, so it may be set or cleared while the window is showing.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow that tells a listener about the back key. The content is kept in a frame that
 * sees the key before the window would dismiss itself; with a listener set, the listener gets
 * the back key instead (the window must be focusable to receive keys).
 */
public class CustomPopupWindow extends PopupWindow {
    private BackPressedListener backPressedListener;

    public interface BackPressedListener {
        void onBackPressed();
    }

    public CustomPopupWindow(Context context) {
        super(context);
    }

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /** Null removes the listener, so the back key dismisses the window again. */
    public void setBackPressedListener(BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    @Override
    public void setContentView(View contentView) {
        // A showing window ignores new content, as PopupWindow does.
        if (contentView == null || isShowing()) {
            super.setContentView(contentView);
            return;
        }
        BackKeyFrame frame = new BackKeyFrame(contentView.getContext());
        frame.addView(contentView);
        super.setContentView(frame);
    }

    /** Holds the content and hands the back key to the listener. */
    private class BackKeyFrame extends FrameLayout {
        BackKeyFrame(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backPressedListener != null) {
                // Both the down and the up events are consumed, but the listener runs only on up,
                // so one press gives exactly one call and nothing reaches the window.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    backPressedListener.onBackPressed();
                }
                return true;
            }
            return super.dispatchKeyEventPreIme(event);
        }
    }
}
