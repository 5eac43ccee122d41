/*
 * Pairs a MediaPlayer with a TextureView inside a FrameLayout. play releases any earlier player,
 * builds a new one, wires its prepared, completion and error callbacks to the listener, and
 * prepares it asynchronously. The surface callbacks attach the Surface when the texture appears
 * and detach it when it goes, so either side may come first. The paused and mute flags are kept
 * before preparation and applied in onPrepared. Every control method checks prepared before
 * touching the player.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Plays the ad's local video file with a MediaPlayer on a TextureView and reports start,
 * completion and errors to a listener. Playback starts on prepare, whether or not the surface is
 * ready; the surface is attached once it is.
 */
public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final String TAG = "VideoPlayerView";

    public interface VideoListener {
        void onVideoStart();

        void onVideoComplete();

        void onVideoError();
    }

    private final TextureView textureView;
    /**
     * Null before play and after release; the prepared flag guards every call that needs a
     * prepared player.
     */
    private MediaPlayer player;
    /**
     * Made from the texture once it is available and released when it is destroyed. play and
     * onSurfaceTextureAvailable each attach it, so whichever runs second connects player and
     * surface.
     */
    private Surface surface;
    private boolean prepared;
    /**
     * Remembers a pause requested before preparation, so onPrepared does not start playback.
     */
    private boolean paused;
    private boolean mute;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void play(String path, final VideoListener listener) {
        // Releasing first means a second play abandons the earlier video and its player.
        release();
        try {
            player = new MediaPlayer();
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Applies a mute chosen before preparation, which setMute could then only
                    // store.
                    setMute(mute);
                    if (!paused) {
                        mp.start();
                    }
                    // onVideoStart fires even when paused is set and playback has not begun.
                    listener.onVideoStart();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onVideoComplete();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error(TAG, "video error " + what + "," + extra);
                    listener.onVideoError();
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "play failed", e);
            listener.onVideoError();
        }
    }

    public void pause() {
        paused = true;
        // Before preparation only the flag is set, and onPrepared reads it.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        // After completion isPlaying is false, so resume starts the video again from the
        // beginning.
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (prepared) {
            float volume = mute ? 0f : 1f;
            // Volume is 0 to 1 per channel, so mute sets both channels to 0 and unmute restores
            // full volume.
            player.setVolume(volume, volume);
        }
    }

    /**
     * Duration in ms, 0 until prepared.
     */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // prepared is cleared even without a player, so getDuration and getCurrentPosition return
        // 0 afterwards.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture now that the player no
        // longer draws to it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
