package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.TouchInfo;

/**
 * Root of an ad layout that records where the last touch went down and up, so a click report can
 * carry it. Children still receive every event.
 */
public class EventRecordRelativeLayout extends RelativeLayout {
    private TouchInfo touchInfo = new TouchInfo();
    private long downTime;

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fresh TouchInfo on each down, so a click never reports an earlier touch. The screen
     * position of this layout is filled only for a tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                touchInfo = new TouchInfo();
                touchInfo.downX = (int) ev.getX();
                touchInfo.downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchInfo.upX = (int) ev.getX();
                touchInfo.upY = (int) ev.getY();
                touchInfo.width = getWidth();
                touchInfo.height = getHeight();
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean tap = Math.abs(touchInfo.upX - touchInfo.downX) < slop
                        && Math.abs(touchInfo.upY - touchInfo.downY) < slop
                        && Math.abs(System.currentTimeMillis() - downTime) < ViewConfiguration.getTapTimeout();
                if (tap) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    touchInfo.screenX = location[0];
                    touchInfo.screenY = location[1];
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public TouchInfo getViewEventInfo() {
        return touchInfo;
    }
}
