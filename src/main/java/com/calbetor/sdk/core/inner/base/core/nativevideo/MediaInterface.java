package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.view.TextureView;

/**
 * The player behind a video view; it is also the listener of the view's texture.
 */
public abstract class MediaInterface implements TextureView.SurfaceTextureListener {
    /**
     * The view this player plays for.
     */
    public JMVideoAbstract jzvd;

    /**
     * Subclasses implement the player and also the SurfaceTextureListener callbacks of the view's
     * texture.
     */
    public MediaInterface(JMVideoAbstract jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    /**
     * Starts a prepared player, silent when mute is set.
     */
    public abstract void play(boolean mute);

    public abstract void seekTo(long time);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract long getCurrentPosition();

    public abstract long getDuration();
}
