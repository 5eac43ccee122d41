/*
 * Extends style A with an image row inserted at the top of the vertical layout, above the title,
 * hidden until setImage gets a drawable.
 */
package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.ScreenUtils;

/**
 * Style A with the ad's image above the title.
 */
public class ActivatePopupStyleViewB extends ActivatePopupStyleViewA {
    private final ImageView imageView;

    public ActivatePopupStyleViewB(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(GONE);
        // Index 0 places the image before the title and the buttons. Its height is fixed at 120
        // dp, and CENTER_CROP fills that box whatever the image's shape.
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 120f)));
    }

    public static ActivatePopupStyleViewB newInstance(Activity activity) {
        return new ActivatePopupStyleViewB(activity);
    }

    /** A null image hides the image row. */
    public void setImage(Drawable image) {
        imageView.setImageDrawable(image);
        imageView.setVisibility(image == null ? GONE : VISIBLE);
    }
}
