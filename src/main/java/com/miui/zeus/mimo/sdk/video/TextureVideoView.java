/*
 * Adds a mute flag to a TextureView: the template writes it with setMute and the video code reads
 * it with isMute; the flag is plain state and has no effect on playback on its own.
 */
package com.miui.zeus.mimo.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface an interstitial's video is drawn on. It keeps the mute state the template sets.
 */
public class TextureVideoView extends TextureView {
    /**
     * False until setMute is called.
     */
    private boolean mute;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
