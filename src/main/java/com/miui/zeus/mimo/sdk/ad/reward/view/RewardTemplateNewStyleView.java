/*
 * Builds the new-style reward template as a TemplateBannerView: inflate creates the view, inflates
 * the new-style layout into it, builds the end page for the type's end page type inside the
 * layout's end page frame, then adds the whole view to parent. The getters hand the renderer the
 * parts of that layout, looking each up again by resource name on every call. Only the end page is
 * kept in a field, because it is an object built here from the frame, not a view of the layout.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.EndPageTemplateView;
import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.ScreenUtils;
import com.miui.zeus.mimo.sdk.TemplateBannerView;
import com.miui.zeus.mimo.sdk.VideoPlayerView;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

/**
 * The new-style reward template: the video with a bottom card over it, and the end page of its
 * RewardTemplateType in a frame that shows when the video ends.
 */
public class RewardTemplateNewStyleView extends TemplateBannerView {
    public static final String TAG = "RewardTemplateNewStyleView";
    /**
     * Set once by inflate; stays null for a view made with the public constructor.
     */
    private EndPageTemplateView endPageView;

    /**
     * Adds no layout, so a view made only through this constructor has none of the parts and its
     * id lookups return null.
     */
    public RewardTemplateNewStyleView(Context context) {
        super(context);
    }

    /**
     * Order matters: the layout must be inflated into the view before the end page frame can be
     * found, and the end page is built before the view joins parent.
     */
    public static RewardTemplateNewStyleView inflate(ViewGroup parent, RewardTemplateType type) {
        RewardTemplateNewStyleView view = new RewardTemplateNewStyleView(parent.getContext());
        // Attaching to the new view puts the layout's root under it, so findViewById on this view
        // reaches every part.
        LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId("mimo_reward_template_new"), view, true);
        // The template type picks the end page type, which builds its own template view inside the
        // frame found in the just-inflated layout.
        view.endPageView = type.getEndPageType().newTemplateView(view.find("mimo_reward_end_page"));
        // Fills parent in both directions.
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Resolves the name to an id through ResourceUtils and searches this view's tree; findViewById
     * returns null for an id the layout lacks.
     */
    private <T extends View> T find(String name) {
        return findViewById(ResourceUtils.getId(name));
    }

    /**
     * The container is the root view inside the inflated layout, not this wrapper view itself.
     */
    @Override
    public EventRecordRelativeLayout getAdContainer() {
        return find("mimo_reward_root");
    }

    @Override
    public ViewGroup getMainPageView() {
        return find("mimo_reward_main_page");
    }

    @Override
    public DownloadBtnView getDownloadView() {
        return find("mimo_reward_download");
    }

    @Override
    public VideoPlayerView getVideoView() {
        return find("mimo_reward_video");
    }

    @Override
    public TextView getDspView() {
        return find("mimo_reward_dsp");
    }

    @Override
    public ViewGroup getBottomContentView() {
        return find("mimo_reward_bottom_content");
    }

    @Override
    public FrameLayout getImageVideoContainer() {
        return find("mimo_reward_media_container");
    }

    @Override
    public MimoTemplateSixElementsView getSixElementsView() {
        return find("mimo_reward_six_elements");
    }

    /**
     * Returned from the field set by inflate, not looked up, since it is not a view of the layout.
     */
    @Override
    public EndPageTemplateView getEndPageView() {
        return endPageView;
    }

    @Override
    public RewardSkipCountDownView getSkipCountDownView() {
        return find("mimo_reward_skip");
    }

    @Override
    public ProgressBar getVideoProgressView() {
        return find("mimo_reward_progress");
    }

    @Override
    public ViewFlipper getAppIconView() {
        return find("mimo_reward_icon");
    }

    @Override
    public TextView getSummaryView() {
        return find("mimo_reward_summary");
    }

    @Override
    public LinearLayout getBrandContainerView() {
        return find("mimo_reward_brand_container");
    }

    @Override
    public TextView getBrandView() {
        return find("mimo_reward_brand");
    }

    @Override
    public MimoTemplateMarkView getMarkView() {
        return find("mimo_reward_mark");
    }

    @Override
    public ImageView getVolumeBtnView() {
        return find("mimo_reward_volume");
    }

    @Override
    public MimoTemplateScoreView getScoreView() {
        return find("mimo_reward_score");
    }

    @Override
    public MimoTemplateAppInfoView getAppInfoView() {
        return find("mimo_reward_app_info");
    }

    /**
     * Icon corners of 8 dp, converted to pixels for the current display by ScreenUtils.dpToPx.
     */
    @Override
    public int getAppIconRoundingRadius() {
        return ScreenUtils.dpToPx(getContext(), 8);
    }
}
