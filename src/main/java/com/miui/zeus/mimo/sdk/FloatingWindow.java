/*
 * Shows and hides a single view as a separate window attached to the current top activity, and
 * reports each outcome to an optional VisibilityListener. Builder collects the view, size,
 * vertical offset and listener. build copies them through private setters into a window whose
 * layout parameters were made in the constructor. show adds the view with those parameters and
 * hide removes it. The attached flag records which of the two last succeeded, so neither call adds
 * or removes the view twice.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatingWindow {

    /**
     * Created once in the constructor. setSize and setYOffset write into this same object, so
     * addView uses whatever values it holds at that moment.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Filled lazily by getWindowManager once a top activity is found, and reused after that.
     */
    public WindowManager windowManager;
    public View view;
    public VisibilityListener listener;
    /**
     * True only from a successful addView until a successful removeView. show and hide check it
     * before adding or removing the view.
     */
    public boolean attached;

    public static class Builder {

        public View view;
        public int width;
        public int height;
        public int yOffset;
        public VisibilityListener listener;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setListener(VisibilityListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        /**
         * Every builder field is copied, so a setter that was never called passes its default. If
         * setSize is skipped, width and height become 0 and replace the WRAP_CONTENT defaults.
         */
        public FloatingWindow build() {
            FloatingWindow floatingWindow = new FloatingWindow();
            floatingWindow.setView(view);
            floatingWindow.setSize(width, height);
            floatingWindow.setYOffset(yOffset);
            floatingWindow.setListener(listener);
            return floatingWindow;
        }
    }

    public interface VisibilityListener {
        void onShow();

        void onHide();
    }

    public FloatingWindow() {
        layoutParams = createLayoutParams();
    }

    private void setView(View view) {
        this.view = view;
    }

    private void setSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
    }

    private WindowManager getWindowManager() {
        if (windowManager != null) {
            return windowManager;
        }
        // Looked up only while the cache is empty. If no activity is tracked, null is returned and
        // the next call tries again.
        Activity topActivity = TopActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            windowManager = (WindowManager) topActivity.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    private void notifyShow() {
        if (listener != null) {
            listener.onShow();
        }
    }

    private void notifyHide() {
        if (listener != null) {
            listener.onHide();
        }
    }

    private void setYOffset(int yOffset) {
        // With BOTTOM gravity this y value is the distance up from the bottom edge, so 100 places
        // the view 100 pixels above it.
        layoutParams.y = yOffset;
    }

    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, PixelFormat.TRANSLUCENT);
        // The window is neither focusable nor touch modal, so key input stays with the window
        // below and touches outside the view go to it as well.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void show() {
        // Without a view, or later without a window manager, nothing is added, yet the listener
        // still gets onShow.
        if (view == null) {
            notifyShow();
            return;
        }
        final WindowManager windowManager = getWindowManager();
        if (windowManager == null) {
            notifyShow();
            return;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // When the view is already attached, only its visibility changes and no callback fires. If
        // addView throws, attached stays false and the finally block reports onHide instead of
        // onShow.
        if (!attached) {
            try {
                windowManager.addView(view, layoutParams);
                attached = true;
            } catch (Exception ignore) {
            } finally {
                if (attached) {
                    notifyShow();
                } else {
                    notifyHide();
                }
            }
        }
    }

    public void hide() {
        if (view == null) {
            notifyHide();
            return;
        }
        final WindowManager windowManager = getWindowManager();
        if (windowManager == null) {
            notifyHide();
            return;
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Mirrors show. A view that is already detached only becomes GONE, with no callback, and a
        // failed removeView leaves attached true and reports onShow.
        if (attached) {
            try {
                windowManager.removeView(view);
                attached = false;
            } catch (Exception ignore) {
            } finally {
                if (!attached) {
                    notifyHide();
                } else {
                    notifyShow();
                }
            }
        }
    }
}
