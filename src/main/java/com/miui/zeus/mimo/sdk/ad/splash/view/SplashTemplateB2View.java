/*
 * Splash template B2, inflated by create; like B1 it gives the image 65% of the width and the app
 * info column the rest.
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Splash template B2: image on the right over its blurred copy, app info in a column on the left.
 */
public class SplashTemplateB2View extends SplashTemplateBaseView {

    public SplashTemplateB2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the template for parent.
     */
    public static SplashTemplateB2View create(ViewGroup parent) {
        return inflate(parent, "mimo_splash_view_template_b2");
    }

    @Override
    protected float getImageWidthShare() {
        // For a width of 1000 px the image may take 650 px, and less when the height limits it.
        return 0.65f;
    }
}
