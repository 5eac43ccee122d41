/*
 * Abstract RelativeLayout base for the reward video templates. It fulfils the orientation setter
 * of RewardVideoTemplateView by storing the value in a public field, and subclasses read that
 * field when they lay themselves out.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the reward video templates inflated into a RelativeLayout. Subclasses give the parts;
 * this class keeps the screen orientation they lay themselves out for.
 */
public abstract class TemplateView extends RelativeLayout implements RewardVideoTemplateView {
    /**
     * Holds the value last passed to setScreenOrientation, and 0 before any call.
     */
    public int screenOrientation;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
    }
}
