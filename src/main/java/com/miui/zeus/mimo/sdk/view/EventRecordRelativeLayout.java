/*
 * Wraps ad content so that each touch headed for its children first passes through
 * TouchInfo.record, and the latest result is kept for getViewEventInfo.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.TouchInfo;

/**
 * Root of an ad layout that records where the last touch went down and up, so a click report can
 * carry it. Children still receive every event.
 */
public class EventRecordRelativeLayout extends RelativeLayout {
    private TouchInfo touchInfo = new TouchInfo();

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Records the touch; children still receive every event. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // TouchInfo.record gets the previous value and its result replaces it; Android skips this
        // method while a child has requested disallowInterceptTouchEvent, so such touches are not
        // recorded.
        touchInfo = TouchInfo.record(this, ev, touchInfo);
        return super.onInterceptTouchEvent(ev);
    }

    public TouchInfo getViewEventInfo() {
        return touchInfo;
    }
}
