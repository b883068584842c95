package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * MediaPlayer behind a video view. It prepares the view's current url once the texture is
 * available and hands the player's events to the view (on the thread that prepared it, the
 * main thread).
 */
public class JMMediaPlayer extends MediaInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer mediaPlayer;
    private SurfaceTexture savedSurface;
    /**
     * true only between onPrepared and the next release.
     */
    private boolean prepared;

    public JMMediaPlayer(JMVideoAbstract jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releases any earlier player first, which also clears prepared, so every prepare starts
        // with a fresh player.
        release();
        try {
            // The url is read from the view's source at call time. A null source or url throws
            // here and is reported through onError below.
            String url = jzvd.jzDataSource.getCurrentUrl().toString();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setLooping(jzvd.jzDataSource.looping);
            // Headers need the Context/Uri overload; without headers the plain string form is
            // enough.
            if (jzvd.jzDataSource.headers.isEmpty()) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(jzvd.getContext(), Uri.parse(url), jzvd.jzDataSource.headers);
            }
            // savedSurface is null until the first texture arrives. onSurfaceTextureAvailable sets
            // it before calling prepare.
            if (savedSurface != null) {
                mediaPlayer.setSurface(new Surface(savedSurface));
            }
            // Returns at once. Until onPrepared sets prepared, start, pause, stop and seekTo do
            // nothing and the getters return 0.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(e.toString());
            // what = 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN.
            jzvd.onError(1, 0);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void play(boolean mute) {
        // Before onPrepared there is nothing to start; the view plays the player once prepared.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        try {
            // Sets either silence or full volume, the same on both channels.
            setVolume(mute ? 0 : 1, mute ? 0 : 1);
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtil.e(e.toString());
            jzvd.onStartPlayError();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && prepared) {
            // A stopped MediaPlayer has to be prepared again before it can play; prepare() here
            // builds a new one.
            mediaPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so later calls see no player and release can be repeated.
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            // MediaPlayer.seekTo takes int milliseconds; a time above 2^31 - 1 ms does not fit the
            // cast.
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public long getCurrentPosition() {
        // MediaPlayer getters are invalid in other states, so 0 is returned before preparation and
        // after release.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        jzvd.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        jzvd.onAutoCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        jzvd.setBufferProgress(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        jzvd.onError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        jzvd.onInfo(what, extra);
        // false: info events are only passed on, not handled here.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        jzvd.onVideoSizeChanged(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture prepares the player; a later one (the view re-attached) shows the
        // same texture again.
        if (savedSurface == null) {
            savedSurface = surface;
            prepare();
        } else if (jzvd.textureView != null) {
            // Reattaching the kept texture keeps the player's surface, so playback goes on without
            // preparing again.
            jzvd.textureView.setSurfaceTexture(savedSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // false leaves the texture unreleased; it stays in savedSurface for the next attach.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
