// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills unless a test sets noFill. Loader of express (template) ads, version 2.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD2 {
    public static boolean noFill = false;
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int width;
    private int height;

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** Width and height in dp; 0 lets the template choose. */
    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBrowserType(BrowserType type) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAd(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (noFill || posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                    return;
                }
                List<NativeExpressADData2> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeExpressADData2(context, width, height));
                }
                listener.onLoadSuccess(ads);
            }
        });
    }
}
