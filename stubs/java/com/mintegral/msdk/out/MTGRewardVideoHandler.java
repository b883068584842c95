// Stand-in for the Mintegral ad SDK, written from the project's calls only: a load with a non-empty unit id
// fills unless a test sets noFill. A rewarded video: loads, then plays as MTGVideoHandler shows it.
package com.mintegral.msdk.out;

import android.app.Activity;

import com.mintegral.msdk.MTGVideoHandler;

public class MTGRewardVideoHandler extends MTGVideoHandler<RewardVideoListener> {
    public static boolean noFill = false;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean noFill() {
        return noFill;
    }

    @Override
    protected void closed(boolean completed) {
        // The reward name and amount are fixed in this stub; the Mintegral SDK reports those set
        // up for the unit.
        listener.onAdClose(completed, "reward", 1f);
    }

    public void show(String rewardId) {
        play();
    }
}
