// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
// One express ad: its view renders on render(), is exposed when attached to a window, clicked when
// clicked, closed through its "×" child.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADData2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout adView;
    private AdEventListener listener;
    /** Tapping it closes the ad. */
    private final TextView closeView;

    NativeExpressADData2(Context context, int widthDp, int heightDp) {
        adView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExposed();
                    }
                });
            }
        };
        adView.setBackgroundColor(Color.rgb(0, 153, 255));
        float density = context.getResources().getDisplayMetrics().density;
        adView.setMinimumWidth((int) (widthDp * density));
        adView.setMinimumHeight((int) ((heightDp > 0 ? heightDp : widthDp * 3 / 4) * density));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        adView.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private void deliver(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess();
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
