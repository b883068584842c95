// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
