// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills; no-fill only when a test sets noFill.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
