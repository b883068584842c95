/*
 * A frame that holds an ad view stretched to fill it and keeps a reference to an express ad
 * object.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.dynamic.util.Utils;

/**
 * 自渲染广告类
 */

public class JmNativeView extends FrameLayout {

    private View view;

    private TTNativeExpressAd ttAd;

    /**
     * Built on the SDK's context; made only by subclasses or within the package.
     */
    protected JmNativeView() {
        super(Utils.getContext());
    }

    /**
     * Each call adds another child; earlier children stay in the frame while getView returns only
     * the latest. Exceptions from addView, such as a view that already has a parent, are printed
     * and swallowed.
     */
    public void setView(View view) {
        try {
            this.view = view;
            this.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setTT(TTNativeExpressAd ttAd) {
        try {
            this.ttAd = ttAd;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return view;
    }

}
