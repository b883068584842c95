/*
 * Loads an interstitial ad into one shared controller and hands it to an InterstitialDialog for
 * display. Callers set adSlot and listener, then call initData. initData parses the slot's JSON,
 * sizes the slot from the screen and sends message 1 to the internal handler. The handler builds
 * the dialog, reports onViewReady, and preloads the first entity's picture or video, reporting
 * onResourceLoaded or an error. render then shows that dialog, which reads adSlot and listener
 * back from this singleton, and recyclerView drops both the dialog and the listener.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.sdk.AdViewContract;
import com.calbetor.sdk.core.inner.base.core.sdk.BaseSdkView;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

public class InterstitialAdController extends BaseSdkView implements AdViewContract, InterstitialAdContract {

    /**
     * Set by the caller before initData; initData fills its ad list, width and height, and the
     * handler passes this same object to the dialog.
     */
    public JmAdSlot adSlot;
    /**
     * Receives every outcome; it must be set before the handler runs, because the dialog's slot
     * and the resource preload are only wired up while it is non-null. recyclerView clears it.
     */
    public AdCallbacks.AdInteractionListener listener;

    /**
     * Built by the handler on message 1; render shows it, and while it is still null render
     * reports 25088 instead.
     */
    private InterstitialDialog adView;

    /**
     * One controller is shared, so a later load overwrites the adSlot and listener that the dialog
     * will read.
     */
    private static InterstitialAdController instance;

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final void initView() {
    }

    private InterstitialAdController() {
    }

    /**
     * Creates the controller lazily under the class lock, so concurrent first calls still get the
     * same instance.
     */
    public static InterstitialAdController getInstance() {
        synchronized (InterstitialAdController.class) {
            if (instance == null) {
                instance = new InterstitialAdController();
            }
            return instance;
        }
    }

    @Override
    public final void initData() {
        // Handler() binds to the calling thread's Looper, so initData must run on a thread that
        // has one; the post moves the parsing to a later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // A non-empty jsonString wins; otherwise dataJson is serialized and goes through
                // the same steps in the else branch.
                if (!TextUtils.isEmpty(adSlot.jsonString)) {
                    try {
                        adSlot.setAdListEntity(AdListParser.parse(adSlot.jsonString));
                        int screenWidth = ScreenUtil.getScreenWidth(SdkContext.getContext());
                        int screenHeight = ScreenUtil.getScreenHeight(SdkContext.getContext());
                        boolean isPortrait = screenHeight > screenWidth;
                        // The shorter screen side drives sizing, so the ad fits either
                        // orientation. Example: on a 1080 by 1920 screen displaySize is 1080 and
                        // the base size is (int)(1080 * 0.75) = 810.
                        int displaySize = Math.min(screenHeight, screenWidth);

                        if (adSlot != null) {
                            if ("300".equalsIgnoreCase(adSlot.getAdEntity().getAd_type())) {
                                // Type 300 is square: on a 1080-wide portrait screen both width
                                // and height become 810.
                                adSlot.width = adSlot.height = (int) (displaySize * 0.75);
                                handler.sendEmptyMessage(1);
                            } else if ("301".equalsIgnoreCase(adSlot.getAdEntity().getAd_type())) {
                                // Type 301 puts its long side along the screen's long side. On a
                                // 1920 by 1080 landscape screen the height is 810 and the width
                                // 810 * 3 / 2 = 1215; on a 1080 by 1920 portrait screen it is 810
                                // wide and 1215 high.
                                if (!isPortrait) {
                                    adSlot.height = (int) (displaySize * 0.75);
                                    // 宽:高= 1.5:1
                                    adSlot.width = adSlot.height * 3 / 2;
                                } else {
                                    adSlot.width = (int) (displaySize * 0.75);
                                    // 宽:高= 1:1.5
                                    adSlot.height = adSlot.width * 3 / 2;
                                }
                                handler.sendEmptyMessage(1);
                            } else {
                                // Any other ad type is rejected with 25600 and no message is sent,
                                // so no dialog is built and render will report 25088.
                                if (listener != null) {
                                    listener.onAdError(ErrorUtils
                                            .getErrorInfo(25600));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures and any other exception thrown inside this block are
                        // reported as 25088.
                        if (listener != null) {
                            listener.onAdError(ErrorUtils.getErrorInfo(25088));
                        }
                    }
                } else {
                    try {
                        adSlot.setAdListEntity(AdListParser.parse(adSlot.dataJson.toString()));
                        int screenWidth = ScreenUtil.getScreenWidth(SdkContext.getContext());
                        int screenHeight = ScreenUtil.getScreenHeight(SdkContext.getContext());
                        boolean isPortrait = screenHeight > screenWidth;
                        int displaySize = Math.min(screenHeight, screenWidth);

                        if (adSlot != null) {
                            if ("300".equalsIgnoreCase(adSlot.getAdEntity().getAd_type())) {
                                adSlot.width = adSlot.height = (int) (displaySize * 0.75);
                                handler.sendEmptyMessage(1);
                            } else if ("301".equalsIgnoreCase(adSlot.getAdEntity().getAd_type())) {
                                if (!isPortrait) {
                                    adSlot.height = (int) (displaySize * 0.75);
                                    // 宽:高= 1.5:1
                                    adSlot.width = adSlot.height * 3 / 2;
                                } else {
                                    adSlot.width = (int) (displaySize * 0.75);
                                    // 宽:高= 1:1.5
                                    adSlot.height = adSlot.width * 3 / 2;
                                }
                                handler.sendEmptyMessage(1);
                            } else {
                                if (listener != null) {
                                    listener.onAdError(ErrorUtils
                                            .getErrorInfo(25600));
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onAdError(ErrorUtils.getErrorInfo(25088));
                        }
                    }
                }
            }
        });
    }

    @Override
    public final ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public final void render() {

        // render only works after the handler has built adView; calling it earlier reports 25088.
        if (adView != null) {
            LogUtil.d("show");
            // Showing needs an Activity for its FragmentManager; any other context is reported as
            // 25601 through the listener.
            if (SdkContext.getContext() instanceof Activity) {
                adView.showDialog(((Activity) SdkContext.getContext()).getFragmentManager(), InterstitialDialog.TAG);
            } else if (listener != null) {
                listener.onAdError(ErrorUtils.getErrorInfo(25601));
            }
        } else {
            LogUtil.d("adView null");
            if (listener != null) {
                listener.onAdError(ErrorUtils
                        .getErrorInfo(25088));
            }
        }
    }

    @Override
    public final void recyclerView() {
        LogUtil.d("recycler view");
        // Clearing listener also affects a dialog that has not created its view yet, since the
        // dialog copies the listener from this singleton in onViewCreated.
        adView = null;
        listener = null;
    }

    @Override
    public final AdViewContract getSelf() {
        return this;
    }

    @Override
    public final void notifyResourceReady() {
        // Called by the handler right after the dialog object exists and before any resource load
        // starts, so onViewReady comes before onResourceLoaded or the preload error.
        LogUtil.d("onResourceReady");
        if (listener != null) {
            listener.onViewReady(InterstitialAdController.this);
        }
    }

    /**
     * Created together with the controller, so it is bound to the Looper of the thread that first
     * calls getInstance; message 1 is the only message acted on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                adView = new InterstitialDialog();
                notifyResourceReady();
                LogUtil.d("init adView");
                if (listener != null) {
                    // The listener is captured in a final local so the load callbacks still report
                    // to it even if recyclerView clears the field in the meantime.
                    InterstitialDialog dialog = adView;
                    final AdCallbacks.AdInteractionListener interactionListener = listener;
                    // 预先加载图片或视频资源
                    try {
                        // The slot reaches the dialog only here, inside the listener check;
                        // without a listener the dialog finds no slot and dismisses itself.
                        dialog.adSlot = getInstance().adSlot;
                        dialog.adEntity = dialog.adSlot.getAdEntity().getAdEntityList().get(0);
                        LogUtil.d(dialog.adEntity.toString());
                        if (dialog.adEntity != null) {
                            // A picture takes precedence over a video; only the first picture URL
                            // is fetched, and null bytes count as a failed load (25602).
                            if (dialog.adEntity.getPic() != null && dialog.adEntity.getPic().size() > 0) {
                                ImageCacheManager.getInstance(Utils.getContext())
                                        .loadBytes(dialog.adEntity.getPic().get(0),
                                                new ImageCacheManager.OnImageLoadedListener() {
                                                    @Override
                                                    public void onImageLoaded(Bitmap bitmap, byte[] bytes, String url, String cachePath) {
                                                        if (bytes != null) {
                                                            interactionListener.onResourceLoaded();
                                                        } else {
                                                            interactionListener.onAdError(ErrorUtils.getErrorInfo(25602));
                                                        }
                                                    }
                                                });
                            } else if (dialog.adEntity.getVideo() != null && !StringUtil.isEmpty(dialog.adEntity.getVideo())) {
                                // The video download result maps to onResourceLoaded on success or
                                // 25602 on failure.
                                AdImageLoader.download(dialog.adEntity.getVideo(), new AdImageLoader.DownloadCallback() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        if (interactionListener != null) {
                                            interactionListener.onResourceLoaded();
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(String msg) {
                                        if (interactionListener != null) {
                                            interactionListener.onAdError(ErrorUtils.getErrorInfo(25602));
                                        }
                                    }
                                });
                            } else if (interactionListener != null) {
                                // An entity with neither a picture nor a video is reported as
                                // 25600.
                                interactionListener.onAdError(ErrorUtils.getErrorInfo(25600));
                            }
                        }
                    } catch (Exception e) {
                        // A missing first entity (an empty list or a null entry) lands here and is
                        // reported as 25088, as the dialog does.
                        LogUtil.e(e.toString());
                        interactionListener.onAdError(ErrorUtils.getErrorInfo(25088));
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; that method is not
            // overridden here and does nothing.
            return false;
        }
    });

}
