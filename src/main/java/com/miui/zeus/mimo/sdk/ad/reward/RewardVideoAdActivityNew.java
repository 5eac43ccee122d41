/*
 * Builds the single new-style template view and hands its parts to the base activity, which plays
 * the video and shows the end page. The end page is part of the template, so no separate end page
 * is inflated. Every protected part must be set here, because the base binds the end page and the
 * controls right after this returns.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.RewardVideoTemplateView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;

/**
 * Shows a new-style reward ad: the RewardTemplateType view, whose end page comes with it.
 */
public class RewardVideoAdActivityNew extends RewardVideoAdBaseActivity {
    public static final String TAG = "RewardVideoAdActivityNew";

    @Override
    protected void buildTemplate(ViewGroup content, int orientation) {
        RewardTemplateType type = RewardTemplateType.typeOf(adInfo);
        RewardVideoTemplateView template = type.newTemplateView(content);
        template.setScreenOrientation(orientation);
        endPageType = type.getEndPageType();
        // Taken from the template itself; endPageType only tells the base whether to blur the
        // cover frame.
        endPageView = template.getEndPageView();
        adContainer = template.getAdContainer();
        mainPageView = template.getMainPageView();
        mediaContainer = template.getImageVideoContainer();
        videoView = template.getVideoView();
        skipView = template.getSkipCountDownView();
        progressView = template.getVideoProgressView();
        volumeView = template.getVolumeBtnView();

        bindClick(template.getBottomContentView(), ClickAreaType.TYPE_OTHER);
        bindIcon(template.getAppIconView(), template.getAppIconRoundingRadius());
        bindClick(template.getBrandContainerView(), ClickAreaType.TYPE_BRAND);
        bindText(template.getBrandView(), adInfo.getBrand(), ClickAreaType.TYPE_BRAND);
        bindText(template.getSummaryView(), adInfo.getSummary(), ClickAreaType.TYPE_SUMMARY);
        bindText(template.getDspView(), adInfo.getAdMarkSpannable(), ClickAreaType.TYPE_ADMARK);
        bindScore(template.getScoreView());
        bindDownload(template.getDownloadView());
        bindSixElements(template.getSixElementsView());
        bindClick(template.getHandGuideView(), ClickAreaType.TYPE_BUTTON);
        // The app info view gets the whole ad rather than single fields.
        template.getAppInfoView().setAdInfo(adInfo);
    }
}
