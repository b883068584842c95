// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills; no-fill only when a test sets noFill.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
