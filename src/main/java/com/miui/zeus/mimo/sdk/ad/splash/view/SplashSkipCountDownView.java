/*
 * Skip button of the splash templates, a plain TextView whose text the caller refreshes through
 * setCountDown with each new count.
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The splash's skip button; it shows the seconds left beside the word.
 */
public class SplashSkipCountDownView extends TextView {

    public SplashSkipCountDownView(Context context) {
        super(context);
    }

    public SplashSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashSkipCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * seconds is shown as given, so the caller formats it: "3" displays as "Skip 3".
     */
    public void setCountDown(String seconds) {
        setText("Skip " + seconds);
    }
}
