/*
 * Subclasses build their views in initView and return their background image and TextureVideoView;
 * the base class routes mute changes to that video view and records the latest orientation for
 * subclasses to read.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.video.TextureVideoView;

/**
 * Base of the video templates: every constructor builds the views through initView, so a new
 * template can be sized and muted at once.
 */
public abstract class BaseTemplateView extends FrameLayout {
    /**
     * Changes only through onOrientationChanged; there is no initial value until that is called.
     */
    public int screenOrientation;

    public BaseTemplateView(Context context) {
        super(context);
        // initView runs before a subclass's constructor body and field initialisers, so it cannot
        // rely on subclass fields, and any field it sets that also has an initialiser is reset
        // afterwards.
        initView(context);
    }

    public BaseTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public abstract void initView(Context context);

    public abstract ImageView getBackgroundImageView();

    public abstract TextureVideoView getTextureVideoView();

    public void onMuteChanged(boolean isMute) {
        setMute(isMute);
    }

    public void onOrientationChanged(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setMute(boolean mute) {
        // Does nothing when the subclass has no video view yet.
        TextureVideoView videoView = getTextureVideoView();
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }
}
