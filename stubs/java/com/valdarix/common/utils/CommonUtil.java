// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. dp to px and the screen size.
package com.valdarix.common.utils;

import android.content.Context;

public class CommonUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
