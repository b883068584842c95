package com.calbetor.sdk.core.inner.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main thread: onFinishTimer() once, the given milliseconds after start(),
 * unless cancel() came first.
 */
public final class CountdownTimer implements Runnable {

    public interface Listener {
        void onFinishTimer();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millis;
    private final Listener listener;

    public CountdownTimer(long millis, Listener listener) {
        this.millis = millis;
        this.listener = listener;
    }

    public void start() {
        // Removing first makes start() a restart: calling it twice still fires once, millis after
        // the last call.
        handler.removeCallbacks(this);
        handler.postDelayed(this, millis);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // A null listener makes the timer a no-op.
        if (listener != null) {
            listener.onFinishTimer();
        }
    }
}
