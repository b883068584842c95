// Stand-in for the Mintegral ad SDK, written from the project's calls only: a load with a non-empty unit id
// fills; no-fill only when a test sets noFill.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MTGVideoHandler;

public interface RewardVideoListener extends MTGVideoHandler.Listener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
