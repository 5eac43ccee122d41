/*
 * A FrameLayout that is itself the content view of a CustomPopupWindow built in its constructor,
 * so showing, sizing and dismissing the container act on that popup. The window takes its height
 * from the status, navigation and title bar heights and spans the full width. It also has a
 * transparent background and a window type set by reflection. The DialogInterface methods dismiss
 * the popup, and view attach and detach are forwarded to an optional OnWindowListener. Most popup
 * calls catch and log their exceptions instead of throwing.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A layout shown inside its own popup window.
 */
public class PopupContainer extends FrameLayout implements DialogInterface {
    private static final String TAG = "PopupContainer";

    private OnWindowListener windowListener;
    private Context context;
    private CustomPopupWindow popupWindow;
    private View contentView;
    private int statusBarHeight;
    private int navigationBarHeight;
    private int titleBarHeight;

    public interface OnWindowListener {
        void onWindowDetached(PopupContainer container);

        void onWindowAttached(PopupContainer container);
    }

    public PopupContainer(Context context) {
        super(context);
        initSizes(context);
    }

    /**
     * The bar heights must be read before createPopupWindow, which sums them into the popup
     * height.
     */
    private void initSizes(Context context) {
        this.context = context;
        statusBarHeight = ApkInstaller.getStatusBarHeight(context);
        navigationBarHeight = ApkInstaller.getNavigationBarHeight(context);
        titleBarHeight = ApkInstaller.getTitleBarHeight(context);
        this.popupWindow = createPopupWindow(this.context);
    }

    public void clearBackPressedListener() {
        if (popupWindow != null) {
            popupWindow.setBackPressedListener(null);
        }
    }

    @Override
    public void cancel() {
        dismiss();
        removeAllViews();
    }

    /**
     * Returns false as well when the popup call throws.
     */
    public boolean isPopupShowing() {
        try {
            return popupWindow.isShowing();
        } catch (Exception e) {
            Logger.error(TAG, "isShowing e : ", e);
            return false;
        }
    }

    @Override
    public void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "dismiss e : ", e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A listener that throws is only logged, so the attach still completes.
        try {
            if (windowListener != null) {
                windowListener.onWindowAttached(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onAttachedToWindow e : ", e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A listener that throws is only logged, so the detach still completes.
        try {
            if (windowListener != null) {
                windowListener.onWindowDetached(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onDetachedFromWindow e : ", e);
        }
    }

    /**
     * Applies the focusable state to the content view.
     */
    @Override
    public void setFocusable(boolean focusable) {
        // super is not called, so the container's own focusable state is unchanged; with no
        // content set yet the call does nothing.
        if (contentView != null) {
            contentView.setFocusable(focusable);
        }
    }

    public void setHeight(int height) {
        try {
            popupWindow.setHeight(height);
        } catch (Exception e) {
            Logger.error(TAG, "setHeight e : ", e);
        }
    }

    public void setOnWindowListener(OnWindowListener listener) {
        windowListener = listener;
    }

    /**
     * Whether touches outside the popup dismiss it.
     */
    public void setOutsideDismiss(boolean outsideDismiss) {
        // Forwards to setOutsideTouchable; outside touches start enabled in createPopupWindow.
        popupWindow.setOutsideTouchable(outsideDismiss);
    }

    public void setWidth(int width) {
        try {
            popupWindow.setWidth(width);
        } catch (Exception e) {
            Logger.error(TAG, "setWidth e : ", e);
        }
    }

    /**
     * Create a popup window
     */
    private CustomPopupWindow createPopupWindow(Context context) {
        // For example, bar heights of 72, 126 and 0 px give a popup height of 198 px.
        int popupWindowHeight=titleBarHeight
                + statusBarHeight + navigationBarHeight;
        CustomPopupWindow result;
        if (contentView != null) {
            result = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,popupWindowHeight);
        } else {
            result = new CustomPopupWindow(context);
        }
        result.setHeight(popupWindowHeight);
        result.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        result.setTouchable(true);
        result.setOutsideTouchable(true);
        // The container, not contentView, becomes the popup's content, so the views added through
        // setContent are what the window shows.
        result.setContentView(this);
        // With clipping off, the window may extend past the screen edges.
        result.setClippingEnabled(false);
        Rect rect = new Rect();
        result.getBackground().getPadding(rect);
        // The transparent drawable replaces the default background, so only the container's own
        // drawing shows.
        result.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If the reflective call fails, the popup keeps its default window type.
        setWindowType(result, WindowManager.LayoutParams.LAST_SUB_WINDOW);
        return result;
    }

    /**
     * The installed listener only logs; clearBackPressedListener removes it again.
     */
    public void setBackPressedListener() {
        if (popupWindow != null) {
            popupWindow.setBackPressedListener(new CustomPopupWindow.BackPressedListener() {
                @Override
                public void onBackPressed() {
                    Logger.debug(TAG, "back pressed");
                }
            });
        }
    }

    // Sets the window layout type through reflection
    private void setWindowType(PopupWindow popupWindow, int type) {
        try {
            // Looks up setWindowLayoutType declared on PopupWindow itself and invokes it on the
            // given popup; any lookup or invocation error is only logged.
            Class.forName(PopupWindow.class.getName()).getDeclaredMethod("setWindowLayoutType",
                    new Class[]{int.class}).invoke(popupWindow, type);
        } catch (Exception e) {
            Logger.error(TAG, "setWindowType e : ", e);
        }
    }

    public final void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            popupWindow.showAtLocation(parent,gravity,x,y);
        } catch (Exception e) {
            // Failures here are logged at debug level, unlike the error level used by the other
            // popup calls.
            Logger.debug(TAG, "showAtLocation e : ", e);
        }
    }

    public final void showAsDropDown(View anchor, int xOff, int yOff) {
        try {
            popupWindow.showAsDropDown(anchor,xOff,yOff);
        } catch (Exception e) {
            Logger.debug(TAG, "showAsDropDown e : ", e);
        }
    }

    public final PopupContainer setContent(View view) {
        // Old children are removed first, so the container holds one content child at a time; it
        // returns itself for chaining.
        removeAllViews();
        this.contentView = view;
        this.addView(view);
        return this;
    }
}
