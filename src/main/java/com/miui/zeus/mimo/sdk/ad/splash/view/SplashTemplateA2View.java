/*
 * Splash template A2: create inflates its layout through the base class, and with the default
 * width share of 1 the image may take the template's full width.
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Splash template A2: full-screen image with the app info centred near the bottom.
 */
public class SplashTemplateA2View extends SplashTemplateBaseView {

    /**
     * Called when the layout is inflated; the base class then finds the parts.
     */
    public SplashTemplateA2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the template for parent.
     */
    public static SplashTemplateA2View create(ViewGroup parent) {
        return inflate(parent, "mimo_splash_view_template_a2");
    }
}
