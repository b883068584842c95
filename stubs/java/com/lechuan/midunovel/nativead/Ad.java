// Stand-in for the TUIA interactive ad (com.lechuan.midunovel.nativead.Ad): a load with a slot id fills on the main
// thread (no fill with no slot id, or when a test sets noFill); show() lays a plain view over the activity's
// content, and its close child or the back key closes it.
package com.lechuan.midunovel.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Ad {
    /** A test sets this to make every load answer onFailedToReceiveAd (no fill). */
    public static boolean noFill;

    public final String appKey;
    public final String slotId;
    private AdCallBack callBack;
    private Activity activity;
    private boolean loaded;
    private FrameLayout view;

    public Ad(String appKey, String slotId) {
        this.appKey = appKey;
        this.slotId = slotId;
    }

    /** The project passes null as the second argument; the stand-in uses neither it nor the ad type. */
    public void init(Activity activity, Object extra, int adType, AdCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /** The second argument is not used by the stand-in. */
    public void loadAd(Activity activity, boolean option) {
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !noFill && !TextUtils.isEmpty(slotId);
                if (callBack != null) {
                    if (loaded) {
                        callBack.onReceiveAd();
                    } else {
                        callBack.onFailedToReceiveAd();
                    }
                }
            }
        });
    }

    public void show() {
        if (!loaded || view != null || activity == null) {
            return;
        }
        view = new FrameLayout(activity);
        View close = new View(activity);
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.END));
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onActivityShow();
                }
            }
        });
    }

    /** The stand-in's view fills the content, so a new orientation needs no new size. */
    public void resetAdSize(int orientation) {
    }

    public boolean onKeyBack(int keyCode, KeyEvent event) {
        if (view != null && keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return false;
    }

    public void destroy() {
        removeView();
        callBack = null;
        activity = null;
    }

    private void close() {
        removeView();
        if (callBack != null) {
            callBack.onActivityClose();
        }
    }

    private void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
