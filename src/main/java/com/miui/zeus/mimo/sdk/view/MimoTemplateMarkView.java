/*
 * A plain TextView subtype with no behavior of its own; its text and style come from the layout or
 * the caller.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "ad" mark shown on a template.
 */
public class MimoTemplateMarkView extends TextView {
    public static final String TAG = "MimoTemplateMarkView";

    public MimoTemplateMarkView(Context context) {
        super(context);
    }

    public MimoTemplateMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
