/*
 * Builds a P-family card template, inflates into the card's end-page frame the E end page that the
 * P type chooses for this ad, and passes all parts to the base activity. The card has two
 * information blocks, the T card and the BR card. Each is rounded, clickable as a whole, and bound
 * to an icon, brand, text and download button. The base then binds the end page and the controls.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.RewardCardTemplateView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;

/**
 * Shows a reward ad of the P/E family: the P card template that the ad's template type picks,
 * with the matching E end page inside its end-page frame.
 */
public class RewardVideoAdActivityNewPE extends RewardVideoAdBaseActivity {
    public static final String TAG = "RewardVideoAdActivityNewPE";

    @Override
    protected void buildTemplate(ViewGroup content, int orientation) {
        RewardTemplatePType pType = RewardTemplatePType.typeOf(adInfo);
        RewardCardTemplateView card = pType.newTemplateView(content);
        card.setScreenOrientation(orientation);
        // The end page depends on the ad as well as on the P type, unlike RewardTemplateType,
        // where it is fixed per constant.
        endPageType = pType.getRewardTemplateEType(adInfo);
        endPageView = endPageType.newTemplateView(card.getEndPageView());
        // The card's root serves as the ad container whose recorded touch info goes with click
        // reports.
        adContainer = card.getRootView();
        mainPageView = card.getMainPageView();
        mediaContainer = card.getImageVideoContainer();
        videoView = card.getVideoView();
        skipView = card.getSkipCountDownView();
        progressView = card.getVideoProgressView();
        volumeView = card.getVolumeBtnView();

        bindRounded(card.getTCardLayout(), card.getTCardLayoutRoundingRadius());
        bindClick(card.getTCardLayout(), ClickAreaType.TYPE_OTHER);
        bindIcon(card.getTCardAppIconView(), card.getTCardAppIconRoundingRadius());
        bindText(card.getTCardBrandView(), adInfo.getBrand(), ClickAreaType.TYPE_BRAND);
        // The T card's summary line shows the ad title; the BR card shows the summary.
        bindText(card.getTCardSummaryView(), adInfo.getTitle(), ClickAreaType.TYPE_SUMMARY);
        bindDownload(card.getTCardDownloadView());

        bindRounded(card.getBRCardLayout(), card.getBRCardLayoutRoundingRadius());
        bindClick(card.getBRCardLayout(), ClickAreaType.TYPE_OTHER);
        bindIcon(card.getBRCardAppIconView(), card.getBRCardAppIconRoundingRadius());
        bindClick(card.getBRCardBrandContainerView(), ClickAreaType.TYPE_BRAND);
        bindText(card.getBRCardBrandView(), adInfo.getBrand(), ClickAreaType.TYPE_BRAND);
        bindText(card.getBRCardSummaryView(), adInfo.getSummary(), ClickAreaType.TYPE_SUMMARY);
        bindScore(card.getBRCardScoreView());
        bindDownload(card.getBRCardDownloadView());
        bindText(card.getDspView(), adInfo.getAdMarkSpannable(), ClickAreaType.TYPE_ADMARK);
        bindSixElements(card.getSixElementsView());
        bindClick(card.getHandGuideBtn(), ClickAreaType.TYPE_BUTTON);
    }
}
