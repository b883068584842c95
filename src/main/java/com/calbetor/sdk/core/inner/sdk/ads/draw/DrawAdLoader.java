package com.calbetor.sdk.core.inner.sdk.ads.draw;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;

import java.util.LinkedHashMap;

/**
 * Holds the draw-video ad built by the loading task; render() only fills it in when that task has
 * already created a view, otherwise it does nothing.
 */
public final class DrawAdLoader implements AdRenderer {
    public JmAdSlot adSlot;
    public AdCallbacks.DrawAdListener adListener;
    DrawVideoExpressAdView adView;

    @Override
    public final void render() {
        if (adView != null) {
            DrawVideoExpressAdView view = adView;
            try {
                LogUtil.d("rendView()");
                // An empty poster URL falls back to the ad's video URL, so the player source is
                // never built from an empty poster alone.
                if (StringUtil.isEmpty(view.posterUrl) && view.adEntity != null) {
                    view.posterUrl = view.adEntity.getVideo();
                }
                String proxyUrl = SdkContext.getVideoProxy().getProxyUrl(view.posterUrl);
                LinkedHashMap urls = new LinkedHashMap<>();
                // The same key, the entity's hash code, must be used for the URL map and the
                // VideoSource so the player finds its URL under the default key.
                urls.put("" + view.adEntity.hashCode(), proxyUrl);
                VideoSource source = new VideoSource(urls, "" + view.adEntity.hashCode());
                view.videoView.setUp(source, 0);
                view.videoView.setNativeVideoType(true);
                view.videoView.setAdEntity(view.adEntity);
                view.videoView.setVideoViewListener(view);
                view.videoView.setCanRePlay(true);
                view.videoView.setAutoPlay(true);
                LogUtil.d("video setUp--" + view.adEntity.hashCode());
                AdEntity.AdActionBean adAction = view.adEntity.getAd_action();
                String clickButtonText = view.adEntity.getClick_button_text();
                // Actions "2" and "3" show the box with true, "1" and "4" with false; any other
                // action leaves the box unset without failing the render.
                switch (adAction.getAction()) {
                    case "1":
                    case "4":
                        view.setBoxViewData(false, clickButtonText);
                        break;
                    case "2":
                    case "3":
                        view.setBoxViewData(true, clickButtonText);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (view.drawListener != null) {
                    view.drawListener.onRenderFailed(ErrorUtils.getErrorInfo(25602));
                }
            }
            LogUtil.d("render()");
        }
    }

    @Override
    public final DrawVideoExpressAdView getAdView() {
        return adView != null ? adView : null;
    }
}
