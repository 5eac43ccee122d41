/*
 * A contract that lets SplashAdView bind one splash layout without knowing its class. The binder
 * asks for each part through its getter and must check every result for null, because a template
 * may lack any part. Sizing of the image is left to the template's own adjustSize. A new template
 * only needs to return its views and implement that sizing.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.splash.SplashResType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

/**
 * A new style splash template as SplashAdView binds it. A getter returns null when the template
 * lacks that view.
 */
public interface SplashTemplateView {

    /**
     * The template's root, added to the host container.
     */
    EventRecordRelativeLayout getAdContainer();

    /**
     * The main ad image. adjustSize sizes this view, and getAdBg holds the blurred copy of its
     * picture.
     */
    ImageView getImageView();

    ImageView getAppIconView();

    /**
     * Shows the blurred copy of the image behind it, for templates that need blur.
     */
    ImageView getAdBg();

    MimoTemplateScoreView getScoreView();

    TextView getDspView();

    TextView getBrandView();

    TextView getSummaryView();

    TextView getDownloadView();

    SplashSkipCountDownView getSkipCountDownView();

    MimoTemplateSixElementsView getSixElementsView();

    View getAppInfoLayout();

    /**
     * Sizes the image for the laid-out width and height and the ad's image ratio.
     */
    void adjustSize(int width, int height, SplashResType resType);
}
