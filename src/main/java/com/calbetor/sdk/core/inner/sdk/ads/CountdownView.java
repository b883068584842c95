package com.calbetor.sdk.core.inner.sdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Skip button with a countdown: counts the given seconds down once a second after start(), shows
 * "Ns" (or, with setIsShowTime(false), only "跳过"), and tells its listener endNew() at zero.
 */
public class CountdownView extends TextView implements Runnable {

    public interface CountdownListener {
        void startNew();

        void endNew();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private int time;
    private boolean showTime = true;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void setCountDownTime(int seconds) {
        time = seconds;
        showText();
    }

    public void setIsShowTime(boolean showTime) {
        this.showTime = showTime;
        showText();
    }

    public void start() {
        // Calling start again restarts from the current time without a second tick queued; the
        // first tick comes one second later.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 1000);
        if (listener != null) {
            listener.startNew();
        }
    }

    public void cancel() {
        // Stops the ticks without calling endNew.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Counts before showing, so setCountDownTime(3) shows 3s, 2s, 1s, then the skip text and
        // endNew three seconds after start. A time of 0 or less ends at the first tick.
        time--;
        showText();
        if (time > 0) {
            handler.postDelayed(this, 1000);
        } else if (listener != null) {
            listener.endNew();
        }
    }

    private void showText() {
        // At 0 or below the skip text shows even while showTime is set.
        setText(showTime && time > 0 ? time + "s" : "跳过");
    }
}
