/*
 * Declares the views a reward ad template exposes. These are a root container and main page, plus
 * two card layouts named TCard and BRCard, each with an icon, brand, summary, download button and
 * rounding radii. The template also has a video player, progress bar, volume button, skip
 * countdown, hand guide and an end-page container. Callers reach these views only through the
 * getters.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplatePSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

public interface RewardCardTemplateView {
    EventRecordRelativeLayout getRootView();

    ViewGroup getMainPageView();

    ViewGroup getTCardLayout();

    ImageView getTCardAppIconView();

    TextView getTCardBrandView();

    TextView getTCardSummaryView();

    DownloadBtnView getTCardDownloadView();

    int getTCardAppIconRoundingRadius();

    int getTCardLayoutRoundingRadius();

    /**
     * The BRCard group adds score, mark, six-elements and brand container views that the TCard
     * group lacks.
     */
    ViewGroup getBRCardLayout();

    MimoTemplateSixElementsView getSixElementsView();

    ImageView getBRCardAppIconView();

    TextView getBRCardBrandView();

    TextView getBRCardSummaryView();

    MimoTemplateScoreView getBRCardScoreView();

    TextView getDspView();

    DownloadBtnView getBRCardDownloadView();

    MimoTemplateMarkView getBRCardMarkView();

    int getBRCardAppIconRoundingRadius();

    int getBRCardLayoutRoundingRadius();

    /**
     * Returned as a plain FrameLayout, unlike RewardVideoTemplateView, whose end page is a full
     * EndPageTemplateView.
     */
    FrameLayout getEndPageView();

    RewardTemplatePSkipCountDownView getSkipCountDownView();

    ProgressBar getVideoProgressView();

    ImageView getVolumeBtnView();

    LinearLayout getBRCardBrandContainerView();

    HandGuideBtn getHandGuideBtn();

    FrameLayout getImageVideoContainer();

    VideoPlayerView getVideoView();

    void setScreenOrientation(int orientation);
}
