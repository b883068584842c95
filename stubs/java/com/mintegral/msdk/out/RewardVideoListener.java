// Stand-in for the Mintegral ad SDK, written from the project's calls only.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MTGVideoHandler;

public interface RewardVideoListener extends MTGVideoHandler.Listener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
