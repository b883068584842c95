// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
// One native ad: exposed once bound to its container, clicked when one of its clickable views is clicked;
// a video plays in the MediaView it is bound to.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int patternType;
    private final String imgUrl;
    private final String iconUrl;
    private final int pictureWidth;
    private final int pictureHeight;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    NativeUnifiedADData(int patternType, String imgUrl, String iconUrl, int pictureWidth, int pictureHeight) {
        this.patternType = patternType;
        this.imgUrl = imgUrl;
        this.iconUrl = iconUrl;
        this.pictureWidth = pictureWidth;
        this.pictureHeight = pictureHeight;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return "title";
    }

    public String getDesc() {
        return "description";
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoInit();
                    mediaListener.onVideoLoading();
                    mediaListener.onVideoReady();
                    mediaListener.onVideoLoaded(15);
                    mediaListener.onVideoStart();
                }
            }
        });
    }

    public void resume() {
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
