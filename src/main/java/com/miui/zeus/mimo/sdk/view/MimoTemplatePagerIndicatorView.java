/*
 * Shows a one-based page position: setCount stores the total and resets to the first page, and
 * setCurrent rewrites the text for a zero-based index, so index 2 of 5 reads "3 / 5".
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tells which page of a pager is shown, as "current / count".
 */
public class MimoTemplatePagerIndicatorView extends TextView {
    public static final String TAG = "MimoTemplatePagerIndicatorView";
    private int count;

    public MimoTemplatePagerIndicatorView(Context context) {
        super(context);
    }

    public MimoTemplatePagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        // A single page or none hides the indicator, though its text is still set.
        setVisibility(count > 1 ? VISIBLE : GONE);
        setCurrent(0);
    }

    public void setCurrent(int index) {
        setText((index + 1) + " / " + count);
    }
}
