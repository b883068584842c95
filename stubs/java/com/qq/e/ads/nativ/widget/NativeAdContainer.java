// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
// The container a native ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
