/*
 * Declares the views an end-page ad template exposes, such as its list, background, close button,
 * brand and summary texts, download button and pager indicator, plus its icon rounding radius and
 * orientation. Code that fills the end page reaches views only through these getters, so any
 * layout that implements them can serve as the end page.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

public interface EndPageTemplateView {
    RecyclerView getRecyclerView();

    ImageView getVideoBackgroundView();

    LinearLayout getBrandContainerView();

    ImageView getCloseBtnView();

    ViewGroup getContentInfoView();

    MimoTemplateSixElementsView getSixElementsView();

    TextView getBrandView();

    TextView getSummaryView();

    MimoTemplateScoreView getScoreView();

    DownloadBtnView getDownloadView();

    /**
     * Returns a ViewFlipper rather than an ImageView, so the icon slot can switch between several
     * child views.
     */
    ViewFlipper getAppIconView();

    MimoTemplateMarkView getMarkView();

    EventRecordRelativeLayout getAdContainer();

    MimoTemplatePagerIndicatorView getPagerIndicatorView();

    TextView getDspView();

    int getAppIconRoundingRadius();

    int getOrientation();

    void setScreenOrientation(int orientation);
}
