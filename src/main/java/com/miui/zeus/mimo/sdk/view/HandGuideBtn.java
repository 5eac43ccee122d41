/*
 * A plain ImageView subtype with no behavior of its own; its image is set from the layout or by
 * the code that uses it.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A hand that points at the call-to-action button, to guide the user to it.
 */
public class HandGuideBtn extends ImageView {
    public static final String TAG = "HandGuideBtn";

    public HandGuideBtn(Context context) {
        super(context);
    }

    public HandGuideBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
