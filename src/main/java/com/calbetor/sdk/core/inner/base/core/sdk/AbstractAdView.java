package com.calbetor.sdk.core.inner.base.core.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the SDK's ad views: the touch points of the last click and the callbacks told when the
 * view has rendered or its ad is ready to show.
 */
public abstract class AbstractAdView extends FrameLayout {
    public float dx;
    public float dy;
    public float ux;
    public float uy;
    /**
     * Both callbacks stay null until the owner of the view sets them.
     */
    public RenderCallback renderCallback;
    public AdReadyListener adReadyListener;

    public interface RenderCallback {
        void onRenderSuccess();
    }

    public interface AdReadyListener {
        void onAdReady();
    }

    public AbstractAdView(Context context) {
        super(context);
    }
}
