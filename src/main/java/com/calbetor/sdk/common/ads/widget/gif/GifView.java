package com.calbetor.sdk.common.ads.widget.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * ImageView that plays a GIF given as bytes, scaled to the size it is told to show it at. Bytes that
 * are no animation are shown as a plain image.
 */
public class GifView extends ImageView {

    /**
     * Null means the plain image is drawn instead.
     */
    private Movie movie;
    /**
     * 0 means playback has not started yet. The next draw sets it to that draw's time.
     */
    private long movieStart;
    /**
     * 0 means the view's own width or height is used.
     */
    private int showWidth;
    private int showHeight;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
    }

    public void setShowGifWH(int width, int height) {
        setShowDimension(width, height);
        // Unlike setShowDimension, this asks for a new layout and a redraw, so the new size shows
        // at once.
        requestLayout();
        invalidate();
    }

    public void setGifImage(byte[] bytes) {
        // Drops the old GIF first, so a failed decode never leaves the previous animation playing.
        free();
        try {
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            // A movie with no width counts as a failed decode and falls back to a still image.
            if (movie != null && movie.width() <= 0) {
                movie = null;
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
            movie = null;
        }
        if (movie == null) {
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        invalidate();
    }

    /**
     * Shows the GIF from its first frame on.
     */
    public void showCover() {
        // Clearing the start makes the next draw restart at frame 0.
        movieStart = 0;
        invalidate();
    }

    /**
     * Drops the GIF; the view shows its plain image again.
     */
    public void free() {
        movie = null;
        movieStart = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taken into a local, so the rest of the draw uses one movie throughout.
        Movie current = movie;
        if (current == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = current.duration();
        // Frame time loops over the duration. For example, 2500 ms after start a 1000 ms GIF shows
        // its 500 ms frame. A zero duration stays on time 0.
        current.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        int w = showWidth > 0 ? showWidth : getWidth();
        int h = showHeight > 0 ? showHeight : getHeight();
        canvas.save();
        if (current.width() > 0 && current.height() > 0 && w > 0 && h > 0) {
            // Each axis is scaled on its own to fill w by h, so the GIF's aspect ratio is not
            // kept.
            canvas.scale((float) w / current.width(), (float) h / current.height());
        }
        current.draw(canvas, 0, 0);
        canvas.restore();
        // Another frame is requested only for an animated GIF. One with zero duration is drawn
        // once.
        if (duration > 0) {
            invalidate();
        }
    }
}
