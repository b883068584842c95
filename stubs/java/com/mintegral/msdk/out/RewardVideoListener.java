// Stand-in for the Mintegral ad SDK, written from the project's calls only: a load with a non-empty unit id
// fills; no-fill only when a test sets noFill.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onShowFail(String error);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
