// Stand-in for the Mintegral ad SDK, written from the project's calls only.
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.MTGVideoHandler;

public interface InterstitialVideoListener extends MTGVideoHandler.Listener {
    void onAdClose(boolean isCompleteView);
}
