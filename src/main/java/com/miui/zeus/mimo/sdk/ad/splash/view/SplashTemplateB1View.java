/*
 * Splash template B1, made by create from its layout; it limits the image to 65% of the width so
 * the app info column keeps the rest.
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Splash template B1: image on the left over its blurred copy, app info in a column on the right.
 */
public class SplashTemplateB1View extends SplashTemplateBaseView {

    public SplashTemplateB1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the template for parent.
     */
    public static SplashTemplateB1View create(ViewGroup parent) {
        return inflate(parent, "mimo_splash_view_template_b1");
    }

    @Override
    protected float getImageWidthShare() {
        // With a template width of 2000 px the image gets at most 1300 px, leaving 700 for the app
        // info column.
        return 0.65f;
    }
}
