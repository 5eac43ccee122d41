/*
 * Abstract base for ad template layouts: subclasses supply the child views through bindViews and
 * the getters, and this class sizes, rounds and fills them. After inflation it binds the views,
 * then rounds the ad container and the app icon. applyScreenOrientation stores the orientation and
 * takes the container width from the subclass's portrait or landscape width. adjustMediaRatio
 * derives the media area's height from its measured width. The media area holds a lazily created
 * image view or video view, and each measure pass may shrink the brand label to fit its text.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;

public abstract class AdTemplateView extends RelativeLayout implements AdTemplate {

    /**
     * Defaults to 0 until applyScreenOrientation stores a value. getVideoView reads it when it
     * creates the video view.
     */
    public int screenOrientation;
    public ImageView imageView;
    public InterstitialTemplateView videoView;

    public AdTemplateView(Context context) {
        super(context);
    }

    public AdTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void adjustMediaRatio(InterstitialResType resType) {
        // Height comes from the measured width in integer math, so this must run after a measure
        // pass; before one, width 0 gives height 0. With width 900: TYPE_3X2 gives 600, TYPE_9X16
        // gives 1600, and any other type gives 900*9/16 = 506.
        View mediaContainer = getImageVideoContainer();
        if (mediaContainer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mediaContainer.getLayoutParams();
        if (lp == null) {
            // When the container has no params yet, new RelativeLayout params are created; width
            // and height are overwritten below anyway.
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        int currentWidth = mediaContainer.getMeasuredWidth();
        if (resType == InterstitialResType.TYPE_3X2) {
            lp.width = currentWidth;
            lp.height = currentWidth * 2 / 3;
        } else if (resType == InterstitialResType.TYPE_9X16) {
            lp.width = currentWidth;
            lp.height = currentWidth * 16 / 9;
        } else {
            lp.width = currentWidth;
            lp.height = currentWidth * 9 / 16;
        }
        mediaContainer.setLayoutParams(lp);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyAppIconOutline() {
        View appIconView = getAppIconView();
        if (appIconView == null) {
            return;
        }
        // The icon is clipped to a round outline using the radius from getAppIconRoundingRadius,
        // so a subclass can change the radius by overriding that method.
        appIconView.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
        appIconView.setClipToOutline(true);
    }

    @Override
    public int getAppIconRoundingRadius() {
        // The radius is 13.1dp, converted to pixels for the current display density.
        return ScreenUtils.dpToPx(getContext(), 13.1f);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyAdContainerOutline() {
        View adContainerView = getAdContainer();
        if (adContainerView == null) {
            return;
        }
        // Corners of the ad container are rounded with a fixed 6.54dp radius.
        adContainerView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(getContext(), 6.54f)));
        adContainerView.setClipToOutline(true);
    }

    @Override
    public void applyScreenOrientation(int orientation, InterstitialResType resType) {
        // The orientation is stored before the null check, so it is kept even when there is no ad
        // container; a later getVideoView call passes it to the video view.
        this.screenOrientation = orientation;
        View adContainer = getAdContainer();
        if (adContainer == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // Any value other than portrait, including an undefined one, takes the landscape width.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = getPortraitWidth(resType);
        } else {
            layoutParams.width = getLandscapeWidth(resType);
        }

        adContainer.setLayoutParams(layoutParams);

        View videoBackgroundView = getVideoBackgroundView();
        if (videoBackgroundView != null) {
            ViewGroup.LayoutParams vbLayoutParams = videoBackgroundView.getLayoutParams();
            // In landscape the video background fills the height and wraps its width; otherwise it
            // fills the width and wraps its height.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                vbLayoutParams.width = LayoutParams.WRAP_CONTENT;
                vbLayoutParams.height = LayoutParams.MATCH_PARENT;
            } else {
                vbLayoutParams.width = LayoutParams.MATCH_PARENT;
                vbLayoutParams.height = LayoutParams.WRAP_CONTENT;
            }
            videoBackgroundView.setLayoutParams(vbLayoutParams);
        }
    }

    @Override
    public ViewGroup getRootView() {
        return this;
    }

    public abstract void bindViews();

    public abstract int getPortraitWidth(InterstitialResType resType);

    public abstract int getLandscapeWidth(InterstitialResType resType);

    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public ImageView getImageView() {
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        // The image view is built once and reused. Its tag marks taps on it as picture-area clicks
        // for the click-area lookup.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(ResourceUtils.getId("mimo_click_area_type_id"), ClickAreaType.TYPE_PICTURE.getTag());
            // The container is cleared the first time, so the image is then its only child; a
            // video view added earlier is removed, but the videoView field still holds it.
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(imageView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return imageView;
    }

    @Override
    public InterstitialTemplateView getVideoView() {
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        if (videoView == null) {
            videoView = new InterstitialTemplateView(getContext());
            // The orientation is passed only at creation, from the last applyScreenOrientation
            // call, or 0 if none has been made.
            videoView.onOrientationChanged(getScreenOrientation());
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(videoView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return videoView;
    }

    @Override
    public HandGuideBtn getHandGuideBtn() {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {
        this.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // bindViews runs first so the container and icon getters return the inflated views before
        // their outlines are applied.
        bindViews();
        applyAdContainerOutline();
        applyAppIconOutline();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After each measure, the brand label is narrowed to its text width so it no longer takes
        // weighted space. The label's params are cast to LinearLayout params, so it must sit
        // inside a LinearLayout. Missing container, missing view or empty text leaves it as it is.
        ViewGroup brandContainer = getBrandViewContainer();
        if (brandContainer == null) {
            return;
        }

        TextView brandTextView = getBrandView();
        if (brandTextView == null) {
            return;
        }

        CharSequence brandText = brandTextView.getText();
        if (TextUtils.isEmpty(brandText)) {
            return;
        }

        float textMeasureWidth = measureTextWidth(brandTextView, brandText.toString());
        // 文字宽度已经超出的，不用调整宽度
        if (textMeasureWidth >= brandTextView.getMeasuredWidth()) {
            return;
        }

        // 文字测量宽度小于内容容器的宽度，调整它的宽度为真实文字宽度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) brandTextView.getLayoutParams();
        // Example: text measuring 120.7px in a label measured at 300px gets width 120 and weight
        // 0. setLayoutParams then requests another layout pass.
        lp.width = (int) textMeasureWidth;
        lp.weight = 0;
        brandTextView.setLayoutParams(lp);
    }

    private float measureTextWidth(TextView textView, String text) {
        // A missing view or paint yields width 0, which is never greater than or equal to a
        // positive measured width, so onMeasure would then set the label's width to 0.
        if (textView == null) {
            return 0;
        }

        Paint paint = textView.getPaint();
        if (paint == null) {
            return 0;
        }
        return paint.measureText(text);
    }
}
