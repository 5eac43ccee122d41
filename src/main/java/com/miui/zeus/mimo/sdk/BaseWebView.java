/*
 * Observes touches on the way down in onInterceptTouchEvent without ever taking them, storing down
 * and up positions, its own size and its screen offset in a TouchInfo that getViewEventInfo hands
 * out.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame for an ad's WebView that records the last touch on it, so a click the page reports can
 * carry where the finger went down and up. The WebView still receives every event.
 */
public class BaseWebView extends FrameLayout {
    private TouchInfo touchInfo = new TouchInfo();

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If a child calls requestDisallowInterceptTouchEvent, later events skip this method, and
        // the up fields of the fresh record stay 0.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A fresh TouchInfo on each down, so a click never reports an earlier touch.
            touchInfo = new TouchInfo();
            // Coordinates are relative to this frame, truncated to whole pixels.
            touchInfo.downX = (int) ev.getX();
            touchInfo.downY = (int) ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            touchInfo.upX = (int) ev.getX();
            touchInfo.upY = (int) ev.getY();
            touchInfo.width = getWidth();
            touchInfo.height = getHeight();
            int[] location = new int[2];
            // The frame's top-left corner on screen, so the touch's screen position is screenX +
            // upX.
            getLocationOnScreen(location);
            touchInfo.screenX = location[0];
            touchInfo.screenY = location[1];
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns the live object: the up fields of a gesture in progress are written into it later,
     * and the next down replaces it.
     */
    public TouchInfo getViewEventInfo() {
        return touchInfo;
    }
}
