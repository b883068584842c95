// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
// The view a native video plays in.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
