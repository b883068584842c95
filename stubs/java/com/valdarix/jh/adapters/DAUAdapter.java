// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. What every adapter base shares: its configs and the request timer.
package com.valdarix.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUAdzBaseConfig;

public abstract class DAUAdapter {
    public Context ctx;
    public DAUAdzBaseConfig adzConfig;
    public DAUAdPlatDistribConfig adPlatConfig;
    /** Set by the request timer before requestTimeOut() is called. */
    public boolean isTimeOut = false;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            requestTimeOut();
        }
    };

    DAUAdapter(Context ctx, DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /** The host's request: starts the timer, then startRequestAd(); false means this platform did not start. */
    public boolean requestWithTimeOut(long timeOutMillis) {
        isTimeOut = false;
        timerHandler.postDelayed(timeOutTask, timeOutMillis);
        boolean started = startRequestAd();
        if (!started) {
            stopTimer();
        }
        return started;
    }

    void stopTimer() {
        timerHandler.removeCallbacks(timeOutTask);
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    public void finish() {
        stopTimer();
        onFinishClearCache();
    }
}
