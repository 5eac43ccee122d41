/*
 * Gives the reward renderer the parts of the card (P) template: the root is inflated from one
 * shared layout, and every getter looks its view up by resource name under that root, so the shown
 * subclasses differ only in the horizontal flag and their factories. The rounding radii are fixed
 * dp values converted for the display. setScreenOrientation is the only method that changes the
 * layout, resizing the bottom card for the orientation it is given.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.RewardCardTemplateView;
import com.miui.zeus.mimo.sdk.ScreenUtils;
import com.miui.zeus.mimo.sdk.VideoPlayerView;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

/**
 * The parts of a P (card) template, found in the inflated card layout: the video with its skip,
 * progress and volume controls, a top card (T), a bottom card (BR) and the frame that takes the
 * end page. The P variants share this layout; a horizontal one narrows the bottom card.
 */
public class RewardTemplatePBaseView implements RewardCardTemplateView {
    public static final String TAG = "RewardTemplatePBaseView";
    /**
     * Width of the bottom card for a horizontal template outside portrait; 360 dp is converted to
     * pixels on each call.
     */
    private static final float CARD_WIDTH_LANDSCAPE_DP = 360f;
    /**
     * Cast from the inflated root, so construction fails with ClassCastException if the layout's
     * root is not an EventRecordRelativeLayout.
     */
    private final EventRecordRelativeLayout rootView;
    /**
     * True for the landscape variants; only setScreenOrientation reads it.
     */
    private final boolean horizontal;

    protected RewardTemplatePBaseView(View rootView, boolean horizontal) {
        this.rootView = (EventRecordRelativeLayout) rootView;
        this.horizontal = horizontal;
    }

    /**
     * Inflates the card layout and, with a parent, adds it to that parent.
     */
    protected static View inflateLayout(Context context, ViewGroup parent) {
        // attachToRoot is false so the parent only supplies layout params during inflation; the
        // root is added by hand below, and with a null parent it stays detached.
        View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("mimo_reward_template_p"), parent, false);
        if (parent != null) {
            parent.addView(root);
        }
        return root;
    }

    /**
     * Searches only under rootView, resolving the name on every call; findViewById gives null for
     * an id the layout does not hold.
     */
    private <T extends View> T find(String name) {
        return rootView.findViewById(ResourceUtils.getId(name));
    }

    /**
     * Converts dp to pixels with the root's context, so the result follows the display the card is
     * on.
     */
    private int dp(float value) {
        return ScreenUtils.dpToPx(rootView.getContext(), value);
    }

    @Override
    public EventRecordRelativeLayout getRootView() {
        return rootView;
    }

    @Override
    public ViewGroup getMainPageView() {
        return find("mimo_reward_main_page");
    }

    @Override
    public ViewGroup getTCardLayout() {
        return find("mimo_reward_t_card");
    }

    @Override
    public ImageView getTCardAppIconView() {
        return find("mimo_reward_t_card_icon");
    }

    @Override
    public TextView getTCardBrandView() {
        return find("mimo_reward_t_card_brand");
    }

    @Override
    public TextView getTCardSummaryView() {
        return find("mimo_reward_t_card_summary");
    }

    @Override
    public DownloadBtnView getTCardDownloadView() {
        return find("mimo_reward_t_card_download");
    }

    /**
     * The T card icon uses 6 dp and the T card itself 10 dp; the BR card uses 8 and 12.
     */
    @Override
    public int getTCardAppIconRoundingRadius() {
        return dp(6);
    }

    @Override
    public int getTCardLayoutRoundingRadius() {
        return dp(10);
    }

    @Override
    public ViewGroup getBRCardLayout() {
        return find("mimo_reward_br_card");
    }

    @Override
    public MimoTemplateSixElementsView getSixElementsView() {
        return find("mimo_reward_six_elements");
    }

    @Override
    public ImageView getBRCardAppIconView() {
        return find("mimo_reward_br_card_icon");
    }

    /**
     * Apart from its layout and icon, the BR card's parts use ids without the br_card prefix.
     */
    @Override
    public TextView getBRCardBrandView() {
        return find("mimo_reward_brand");
    }

    @Override
    public TextView getBRCardSummaryView() {
        return find("mimo_reward_summary");
    }

    @Override
    public MimoTemplateScoreView getBRCardScoreView() {
        return find("mimo_reward_score");
    }

    @Override
    public TextView getDspView() {
        return find("mimo_reward_dsp");
    }

    @Override
    public DownloadBtnView getBRCardDownloadView() {
        return find("mimo_reward_download");
    }

    @Override
    public MimoTemplateMarkView getBRCardMarkView() {
        return find("mimo_reward_mark");
    }

    @Override
    public int getBRCardAppIconRoundingRadius() {
        return dp(8);
    }

    @Override
    public int getBRCardLayoutRoundingRadius() {
        return dp(12);
    }

    /**
     * Only the empty frame is returned; the end page placed in it is built elsewhere.
     */
    @Override
    public FrameLayout getEndPageView() {
        return find("mimo_reward_end_page");
    }

    @Override
    public RewardTemplatePSkipCountDownView getSkipCountDownView() {
        return find("mimo_reward_skip");
    }

    @Override
    public ProgressBar getVideoProgressView() {
        return find("mimo_reward_progress");
    }

    @Override
    public ImageView getVolumeBtnView() {
        return find("mimo_reward_volume");
    }

    @Override
    public LinearLayout getBRCardBrandContainerView() {
        return find("mimo_reward_brand_container");
    }

    @Override
    public HandGuideBtn getHandGuideBtn() {
        return find("mimo_reward_hand_guide");
    }

    @Override
    public FrameLayout getImageVideoContainer() {
        return find("mimo_reward_media_container");
    }

    @Override
    public VideoPlayerView getVideoView() {
        return find("mimo_reward_video");
    }

    /**
     * A horizontal template in landscape keeps the bottom card at a fixed width
     * at the end, so the video stays visible beside it.
     */
    @Override
    public void setScreenOrientation(int orientation) {
        // getLayoutParams must not be null here; children inflated from a layout file get params
        // from their parent.
        ViewGroup card = getBRCardLayout();
        ViewGroup.LayoutParams params = card.getLayoutParams();
        // For example, horizontal true with ORIENTATION_LANDSCAPE gives dp(360), while portrait or
        // a portrait variant gives MATCH_PARENT; any orientation value other than portrait,
        // including undefined, takes the narrow width.
        params.width = horizontal && orientation != Configuration.ORIENTATION_PORTRAIT ? dp(CARD_WIDTH_LANDSCAPE_DP) : ViewGroup.LayoutParams.MATCH_PARENT;
        // Setting the params again makes the card request a new layout with the new width.
        card.setLayoutParams(params);
    }
}
