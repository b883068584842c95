// Stand-in for the TUIA interactive-ad SDK's callback (com.lechuan.midunovel.nativead.AdCallBack): the events its
// Ad stand-in reports.
package com.lechuan.midunovel.nativead;

public interface AdCallBack {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onActivityShow();

    void onActivityClose();
}
