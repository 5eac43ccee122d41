/*
 * Lays out an interstitial ad with a video view and a background image inflated from a layout
 * resource, and routes clicks and mute changes to a TemplateVideoListener. initView finds both
 * views and binds clicks on each to the same listener. onOrientationChanged resizes the image to
 * suit the screen's orientation.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

@SuppressLint("ClickableViewAccessibility")
public class InterstitialTemplateView extends BaseTemplateView {
    public View contentView;
    public ImageView backgroundImageView;
    public TextureVideoView videoView;

    public InterstitialTemplateView(Context context) {
        super(context);
    }

    public InterstitialTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public InterstitialTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        contentView = ViewUtils.inflateView(context, ResourceUtils.getLayoutId("mimo_interstitial_template_video"), this);
        // Each view is looked up together with its click area type: video for the player, picture
        // for the image.
        videoView = ViewUtils.findClickableView(contentView, ResourceUtils.getId("mimo_interstitial_view_video"), ClickAreaType.TYPE_VIDEO);
        backgroundImageView = ViewUtils.findClickableView(contentView, ResourceUtils.getId("mimo_interstitial_view_background_image"), ClickAreaType.TYPE_PICTURE);
        // Clicks on either view go to the same listener; when none is set they are dropped.
        ClickAreaBinder.bind(backgroundImageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.onClick(v);
                }
            }
        });
        ClickAreaBinder.bind(videoView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.onClick(v);
                }
            }
        });
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return videoView;
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        // Applies the mute state to this view first, then reports it to the listener if one is
        // set.
        setMute(isMute);
        if (videoListener != null) {
            videoListener.onMuteChanged(isMute);
        }
    }

    @Override
    public void onOrientationChanged(int screenOrientation) {
        super.onOrientationChanged(screenOrientation);
        // The cast assumes the image's parent gives it FrameLayout params. In landscape the image
        // fills the height and sizes its width to its content; in any other orientation it fills
        // the width and sizes its height instead.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        backgroundImageView.setLayoutParams(lp);
    }

    /**
     * Set through setTemplateVideoListener; it may stay null, in which case clicks and mute
     * reports reach nobody.
     */
    public TemplateVideoListener videoListener;

    public void setTemplateVideoListener(TemplateVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public interface TemplateVideoListener {
        void onClick(View v);

        void onMuteChanged(boolean isMute);
    }

}
