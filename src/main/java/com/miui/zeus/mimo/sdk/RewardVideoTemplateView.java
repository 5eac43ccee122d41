/*
 * Declares the views a reward video template exposes: the ad container, main page, video player
 * and its image/video container, and the bottom content. The bottom content holds brand, summary,
 * score, mark, app info and a download button. The template also has a skip countdown, progress
 * bar, volume button and hand guide.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

public interface RewardVideoTemplateView {
    EventRecordRelativeLayout getAdContainer();

    ViewGroup getMainPageView();

    DownloadBtnView getDownloadView();

    VideoPlayerView getVideoView();

    TextView getDspView();

    ViewGroup getBottomContentView();

    FrameLayout getImageVideoContainer();

    MimoTemplateSixElementsView getSixElementsView();

    /**
     * The end page is itself an EndPageTemplateView, so its views are reached through that
     * interface rather than through this one.
     */
    EndPageTemplateView getEndPageView();

    RewardSkipCountDownView getSkipCountDownView();

    ProgressBar getVideoProgressView();

    /**
     * A ViewFlipper, as in EndPageTemplateView, so the icon slot can switch among child views.
     */
    ViewFlipper getAppIconView();

    TextView getSummaryView();

    LinearLayout getBrandContainerView();

    TextView getBrandView();

    MimoTemplateMarkView getMarkView();

    ImageView getVolumeBtnView();

    MimoTemplateScoreView getScoreView();

    HandGuideBtn getHandGuideView();

    MimoTemplateAppInfoView getAppInfoView();

    int getAppIconRoundingRadius();

    void setScreenOrientation(int orientation);
}
