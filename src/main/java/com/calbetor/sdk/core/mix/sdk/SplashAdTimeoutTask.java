package com.calbetor.sdk.core.mix.sdk;

/**
 * Posted by JmAdImpl when a splash request starts. If the server has not answered in time, later
 * answers are ignored (loadDone) and the app gets the timeout error 25345.
 */
public final class SplashAdTimeoutTask implements Runnable {
    private final SplashAdLoader loader;

    public SplashAdTimeoutTask(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Set before onError, so answers that arrive during the callback are already ignored.
        loader.loadDone.set(true);
        loader.onError(25345);
    }
}
