// Stand-in for the Mintegral ad SDK, written from the project's calls only: a load with a non-empty unit id
// fills unless a test sets noFill. An interstitial video: loads, then plays as MTGVideoHandler shows it.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.MTGVideoHandler;

public class MTGInterstitialVideoHandler extends MTGVideoHandler<InterstitialVideoListener> {
    public static boolean noFill = false;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        super(context, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean noFill() {
        return noFill;
    }

    @Override
    protected void closed(boolean completed) {
        listener.onAdClose(completed);
    }

    public void show() {
        play();
    }
}
