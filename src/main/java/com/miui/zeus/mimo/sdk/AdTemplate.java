/*
 * Defines the interstitial template contract: a renderer first asks the template to fit its media
 * ratio and orientation for the resource type, then fills the returned image, video, icon and
 * brand views and toggles visibility. The container getters fix the layout-param types that
 * children added to them must use.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;

/**
 * An interstitial ad template: its parts, as the layout gives them, and how it sizes itself for
 * the media ratio and the screen orientation.
 */
public interface AdTemplate {

    void adjustMediaRatio(InterstitialResType resType);

    int getAppIconRoundingRadius();

    void applyScreenOrientation(int orientation, InterstitialResType resType);

    ViewGroup getRootView();

    ImageView getImageView();

    InterstitialTemplateView getVideoView();

    HandGuideBtn getHandGuideBtn();

    void setVisible(boolean visible);

    /**
     * Holds either the image or the video view; its children take FrameLayout params.
     */
    ViewGroup getImageVideoContainer();

    View getAppIconView();

    View getAdContainer();

    View getVideoBackgroundView();

    /**
     * A LinearLayout holding the brand view.
     */
    ViewGroup getBrandViewContainer();

    TextView getBrandView();
}
