/*
 * Splash template A1, made by create from its own layout; it keeps the base image width share of
 * 1, so adjustSize limits the image only by the height and the ad's ratio.
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Splash template A1: full-screen image with the app info in a band along the bottom.
 */
public class SplashTemplateA1View extends SplashTemplateBaseView {

    /**
     * The constructor with attrs is the one layout inflation calls.
     */
    public SplashTemplateA1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the template for parent.
     */
    public static SplashTemplateA1View create(ViewGroup parent) {
        return inflate(parent, "mimo_splash_view_template_a1");
    }
}
