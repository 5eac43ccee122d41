/*
 * Inflates the shared end-page layout into the given parent and exposes its parts through the
 * EndPageTemplateView getters, which look each view up by resource name on every call. The
 * constructor flags shape the variant. horizontal fixes the content card's width, and screenshots
 * decides whether a RecyclerView is created in the screenshot frame or the frame is hidden. The
 * reward activity then fills the parts, sets the adapter, and shows the root when watching ends.
 */
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.EndPageTemplateView;
import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.ScreenUtils;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

/**
 * The parts of an E (end page) template, found in the inflated end page layout: the video frame
 * as background, the close button and a content card with the app's details. Variants that show
 * screenshots get a RecyclerView for them; a horizontal variant keeps the card narrower than the
 * landscape screen.
 */
public class RewardTemplateEBaseView implements EndPageTemplateView {
    public static final String TAG = "RewardTemplateEBaseView";
    /**
     * Content card width for horizontal variants, converted to pixels for the device density.
     */
    private static final float CARD_WIDTH_LANDSCAPE_DP = 400f;
    private final EventRecordRelativeLayout rootView;
    /**
     * Null for variants without screenshots; callers check for null before using it.
     */
    private final RecyclerView recyclerView;
    /**
     * Stored only; the activity sets it and reads it back through getOrientation.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    protected RewardTemplateEBaseView(ViewGroup parent, boolean horizontal, boolean screenshots) {
        // Passing the parent with attachToRoot false lets the layout's root params be built for
        // that parent; addView then attaches the root.
        rootView = (EventRecordRelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(ResourceUtils.getLayoutId("mimo_reward_template_e"), parent, false);
        parent.addView(rootView);
        if (horizontal) {
            // Set before the first layout pass, so the card is measured at that width.
            getContentInfoView().getLayoutParams().width = ScreenUtils.dpToPx(parent.getContext(), CARD_WIDTH_LANDSCAPE_DP);
        }
        // The layout must contain this frame in every variant, because both branches use it.
        FrameLayout screenshotFrame = find("mimo_reward_e_screenshots");
        if (screenshots) {
            // Created in code with no layout manager or adapter; the activity sets both.
            recyclerView = new RecyclerView(parent.getContext());
            screenshotFrame.addView(recyclerView);
        } else {
            recyclerView = null;
            screenshotFrame.setVisibility(View.GONE);
        }
    }

    private <T extends View> T find(String name) {
        // The target type is inferred from the call site, so a view of another type fails with
        // ClassCastException where the getter's result is assigned.
        return rootView.findViewById(ResourceUtils.getId(name));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public ImageView getVideoBackgroundView() {
        return find("mimo_reward_e_background");
    }

    @Override
    public LinearLayout getBrandContainerView() {
        return find("mimo_reward_brand_container");
    }

    @Override
    public ImageView getCloseBtnView() {
        return find("mimo_reward_e_close");
    }

    @Override
    public ViewGroup getContentInfoView() {
        return find("mimo_reward_e_content");
    }

    @Override
    public MimoTemplateSixElementsView getSixElementsView() {
        return find("mimo_reward_six_elements");
    }

    @Override
    public TextView getBrandView() {
        return find("mimo_reward_brand");
    }

    @Override
    public TextView getSummaryView() {
        return find("mimo_reward_summary");
    }

    @Override
    public MimoTemplateScoreView getScoreView() {
        return find("mimo_reward_score");
    }

    @Override
    public DownloadBtnView getDownloadView() {
        return find("mimo_reward_download");
    }

    @Override
    public ViewFlipper getAppIconView() {
        // The icon is a ViewFlipper; the activity adds the icon image as its child.
        return find("mimo_reward_icon");
    }

    @Override
    public MimoTemplateMarkView getMarkView() {
        return find("mimo_reward_mark");
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        // The inflated root itself, which the activity hides and shows.
        return rootView;
    }

    @Override
    public MimoTemplatePagerIndicatorView getPagerIndicatorView() {
        return find("mimo_reward_e_indicator");
    }

    @Override
    public TextView getDspView() {
        return find("mimo_reward_dsp");
    }

    @Override
    public int getAppIconRoundingRadius() {
        // 12 dp in pixels for the current density; for example, 36 px at a density of 3.
        return ScreenUtils.dpToPx(rootView.getContext(), 12);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }
}
