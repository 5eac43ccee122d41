/*
 * Splash template A3, inflated by create from its layout; the default width share of 1 lets
 * adjustSize give the image the full width when the height allows.
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Splash template A3: image centred on its blurred copy, app info in a band along the bottom.
 */
public class SplashTemplateA3View extends SplashTemplateBaseView {

    /**
     * The constructor with attrs is the one layout inflation uses.
     */
    public SplashTemplateA3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the template for parent.
     */
    public static SplashTemplateA3View create(ViewGroup parent) {
        return inflate(parent, "mimo_splash_view_template_a3");
    }
}
