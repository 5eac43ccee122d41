/*
 * A plain record of one touch. The static record method is fed each intercepted event in turn and
 * returns the object the view should keep for the next one. A down creates a fresh TouchInfo
 * holding the down point and time. An up fills in the up point, the view size and, for a tap, the
 * screen position. Every other action passes the object through unchanged.
 */
package com.miui.zeus.mimo.sdk;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One touch on an ad view, as the views record it and the event reporter sends it: where the
 * finger went down and up (view coordinates), the view's size, and its position on screen.
 */
public class TouchInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;
    public int screenX;
    public int screenY;
    private long downTime;

    /**
     * Records one intercepted event of view into touch and returns the touch the view keeps. A new
     * TouchInfo on every down means each click reports its own touch and never the fields of an
     * earlier one.
     */
    public static TouchInfo record(View view, MotionEvent ev, TouchInfo touch) {
        // getAction keeps the pointer index bits, so a second finger's down or up never equals
        // ACTION_DOWN or ACTION_UP and falls to default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = new TouchInfo();
                touch.downTime = System.currentTimeMillis();
                touch.downX = (int) ev.getX();
                touch.downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The up fills the object its own down created, so the up point and size belong to
                // this touch.
                touch.upX = (int) ev.getX();
                touch.upY = (int) ev.getY();
                touch.width = view.getWidth();
                touch.height = view.getHeight();
                // The scaled slop is the system's drag threshold for this display, in pixels.
                int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                float dx = Math.abs(touch.upX - touch.downX);
                float dy = Math.abs(touch.upY - touch.downY);
                // The abs keeps a clock that moved backwards from producing a negative duration.
                float timeDuration = Math.abs(System.currentTimeMillis() - touch.downTime);
                // Screen position is recorded only for a tap. With a slop of 8 px, a finger that
                // moves 10 px, or stays down past the tap timeout, leaves screenX and screenY
                // unset for this touch.
                if (dx < touchSlop && dy < touchSlop && timeDuration < ViewConfiguration.getTapTimeout()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    touch.screenX = location[0];
                    touch.screenY = location[1];
                }
                break;
            default:
                break;
        }
        return touch;
    }
}
