/*
 * Root of the splash template layouts: when a layout finishes inflating, onFinishInflate finds
 * each shared part once, stores it in a field and tags the clickable ones with a ClickAreaType.
 * The getters return those fields, and adjustSize sizes the image from the template's size, the
 * ad's ratio and the subclass's width share. Subclasses supply only their layout name and, for B1
 * and B2, a smaller image width share.
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.SplashTemplateView;
import com.miui.zeus.mimo.sdk.ViewUtils;
import com.miui.zeus.mimo.sdk.ad.splash.SplashResType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

/**
 * Root of the splash template layouts A1 to B2. They share the view ids "mimo_splash_template_*";
 * each view is tagged with its click area so the renderer's click handler can tell them apart.
 */
public abstract class SplashTemplateBaseView extends EventRecordRelativeLayout implements SplashTemplateView {
    /**
     * Set once in onFinishInflate and read by the getters; adjustSize returns early if imageView
     * is null.
     */
    private ImageView imageView;
    private ImageView appIconView;
    private ImageView adBg;
    private MimoTemplateScoreView scoreView;
    private TextView dspView;
    private TextView brandView;
    private TextView summaryView;
    private TextView downloadView;
    private SplashSkipCountDownView skipCountDownView;
    private MimoTemplateSixElementsView sixElementsView;
    private View appInfoLayout;

    /**
     * The constructor layout inflation calls for the root tag of each template layout.
     */
    public SplashTemplateBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates layoutName with parent's layout params, without attaching it.
     */
    @SuppressWarnings("unchecked")
    static <T extends SplashTemplateBaseView> T inflate(ViewGroup parent, String layoutName) {
        // After erasure the cast checks only for SplashTemplateBaseView; a layout whose root is
        // another subclass fails with ClassCastException where create returns it.
        return (T) ViewUtils.inflateView(parent, ResourceUtils.getLayoutId(layoutName));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The root itself gets TYPE_OTHER, like the icon and the app info block.
        ViewUtils.setClickAreaType(this, ClickAreaType.TYPE_OTHER);
        // The image and its blurred background both count as the picture area.
        imageView = find("mimo_splash_template_image", ClickAreaType.TYPE_PICTURE);
        adBg = find("mimo_splash_template_bg", ClickAreaType.TYPE_PICTURE);
        appIconView = find("mimo_splash_template_icon", ClickAreaType.TYPE_OTHER);
        appInfoLayout = find("mimo_splash_template_app_info", ClickAreaType.TYPE_OTHER);
        // Score and six elements are found with a null area, so they get no click area tag.
        scoreView = find("mimo_splash_template_score", null);
        // The ad mark and, below, the skip countdown are the areas ClickEventType turns into
        // CLICK_DISABLE.
        dspView = find("mimo_splash_template_dsp", ClickAreaType.TYPE_ADMARK);
        brandView = find("mimo_splash_template_brand", ClickAreaType.TYPE_BRAND);
        summaryView = find("mimo_splash_template_summary", ClickAreaType.TYPE_SUMMARY);
        // TYPE_BUTTON is the area that makes ClickEventType start an app download at once.
        downloadView = find("mimo_splash_template_download", ClickAreaType.TYPE_BUTTON);
        skipCountDownView = find("mimo_splash_template_skip", ClickAreaType.TYPE_COUNTDOWN);
        sixElementsView = find("mimo_splash_template_six_elements", null);
    }

    /**
     * A null areaType picks the plain lookup; otherwise the view is found and tagged with that
     * area.
     */
    private <T extends View> T find(String idName, ClickAreaType areaType) {
        return areaType == null ? ViewUtils.<T>findView(this, ResourceUtils.getId(idName))
                : ViewUtils.<T>findClickableView(this, ResourceUtils.getId(idName), areaType);
    }

    /**
     * The part of the template's width the image may take; the rest holds the app info.
     */
    protected float getImageWidthShare() {
        return 1f;
    }

    /**
     * Fits the image into its share of the template at the ad's ratio; a blurred background
     * fills what it leaves free.
     */
    @Override
    public void adjustSize(int width, int height, SplashResType resType) {
        if (imageView == null) {
            return;
        }
        // The width is the smaller of the width share and the width the full height allows at the
        // ratio: for 1080 by 1920 at 16:9 it is min(1080, 3413) = 1080, and for B1 at 2000 by 1000
        // it is min(1300, 1778) = 1300.
        int imageWidth = Math.min((int) (width * getImageWidthShare()), Math.round(height * resType.getRatio()));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageWidth;
        // Height follows from the clamped width, so the image keeps the ratio and stays within the
        // height up to rounding: 1080 gives 608 and 1300 gives 731.
        params.height = Math.round(imageWidth / resType.getRatio());
        imageView.setLayoutParams(params);
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        return this;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getAppIconView() {
        return appIconView;
    }

    @Override
    public ImageView getAdBg() {
        return adBg;
    }

    @Override
    public MimoTemplateScoreView getScoreView() {
        return scoreView;
    }

    @Override
    public TextView getDspView() {
        return dspView;
    }

    @Override
    public TextView getBrandView() {
        return brandView;
    }

    @Override
    public TextView getSummaryView() {
        return summaryView;
    }

    @Override
    public TextView getDownloadView() {
        return downloadView;
    }

    @Override
    public SplashSkipCountDownView getSkipCountDownView() {
        return skipCountDownView;
    }

    @Override
    public MimoTemplateSixElementsView getSixElementsView() {
        return sixElementsView;
    }

    @Override
    public View getAppInfoLayout() {
        return appInfoLayout;
    }
}
