/*
 * Loads one native ad through the ad SDK's NativeUnifiedAD, downloads its picture with Volley, and
 * shows it as a full-screen interstitial overlay on the host Activity. startRequestAd checks the
 * close drawable, parses the app and position ids and starts the load. The unified listener takes
 * the first ad, fetches its image (the icon for video ads) and reports success only after that
 * bitmap arrives, storing it in mImgBitmap. startShowAd then builds the overlay from that bitmap
 * with initIntersView, attaches it, registers the click areas and, for video ads, binds the
 * MediaView. mAdData, mContainer, mMediaView and intersRootView are shared across these steps, so
 * a show must follow a successful load, and onFinishClearCache tears them down.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.valdarix.common.BaseActivityHelper;
import com.valdarix.common.UserApp;
import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial adapter; ctx, adPlatConfig, isTimeOut and the notify callbacks used below are
 * inherited from DAUInterstitialAdapter, and the notify calls report each stage to the core
 * listener.
 */
public class GDTNative2IntersAdapter extends DAUInterstitialAdapter {

    /**
     * log rewrites this on every call using the configured platId, so this initial text only lasts
     * until the first log call.
     */
    private static String TAG = "667------GDT Native 2.0 Inters ";
    public static final int ADPLAT_ID = 667;

    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private NativeAdContainer mContainer;
    private MediaView mMediaView;
    private VolleySingleton singleton;
    /**
     * Last size computed by getPictureParams; initIntersView reads its height to place the icon,
     * title and description below the video.
     */
    private Size picSize;
    /**
     * Set in the image success callback and read by startShowAd, which builds the overlay from it.
     */
    private Bitmap mImgBitmap;

    public GDTNative2IntersAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }
    /**
     * Start time of the current request, used only to log how long the image download took.
     */
    private long time = 0;

    private RelativeLayout intersRootView = null;
    private ImageRequest imageRequest;
    private ImageView picView = null;
    /**
     * True only from image download success until a close, failure or clear; isLoaded returns it
     * and startShowAd attaches the overlay only when it is set.
     */
    private boolean isRquestSuccess = false;
    /**
     * Used only as a presence check: a request is refused when the close drawable cannot be
     * resolved.
     */
    private int closePicId = -1;
    @Override
    public boolean startRequestAd() {

        log("广告开始");
        isRquestSuccess = false;

        // A result of -1 means the drawable was not found, and the request is refused before any
        // SDK work starts.
        closePicId = CtUrlHelper.getAndroidResourceIdOfURL("res://drawable//ic_ad_close");

        if (-1 == closePicId) {
            log("未找到关闭按钮");
            return false;
        }


        // adIdVals is expected as "appId,posId"; for example "a,b" gives appId a and posId b.
        // Entries past the second are ignored, and fewer than two entries refuse the request.
        String[] adspaceIds = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();
        if (adspaceIds.length < 2) {
            return false;
        }
        String appId = adspaceIds[0];
        String posId = adspaceIds[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so this adapter needs an Activity
        // context; a finishing Activity starts no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        GDTAdApp.getInstance().initSDK(ctx, appId);

        log(" appid : " + appId);
        log(" pid : " + posId);


        // Volley queue bound to the application object, so image downloads do not hold the
        // Activity.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        mAdManager = new NativeUnifiedAD(ctx, posId, mNativeADUnifiedListener);

        mAdManager.setVideoADContainerRender(1);
        mAdManager.setVideoPlayPolicy(1);


        // Asks for one ad; onADLoaded uses only the first one anyway.
        mAdManager.loadData(1);

        // True only means the load started; success or failure arrives later through
        // mNativeADUnifiedListener.
        return true;
    }


    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The overlay is rebuilt on each show from the bitmap kept at load time.
                initIntersView(mImgBitmap);

                Activity context = (Activity) ctx;

                if (context == null || context.isFinishing()) {
                    return;
                }

                if (intersRootView != null && isRquestSuccess) {
                    log(" 展示广告");
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // A view can have only one parent, so any earlier parent is detached before
                    // addContentView.
                    ViewGroup vg = (ViewGroup) intersRootView.getParent();
                    if (vg != null) {
                        vg.removeView(intersRootView);
                    }
                    // The core is told about the show before the overlay is attached to the
                    // Activity.
                    notifyShowAd();
                    context.addContentView(intersRootView, params);
                    // Needs mContainer and its children, which initIntersView created just above.
                    addClickView();
                    // 2 = video ad
                    if (mAdData.getAdPatternType() == 2) {
                        // The video is bound only after the container is on screen and registered
                        // for clicks.
                        bindMediaView();
                    }
                }
            }
        });
    }

    /**
     * Collects every direct child of mContainer: the picture for image ads, or the media view,
     * icon, title and description for video ads.
     */
    private void addClickView() {  // 可点击的view (这里设置了container的全部子view为可点击区域)
        List<View> clickableViews = new ArrayList<>();

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            clickableViews.add(mContainer.getChildAt(i));
        }

        // 注册广告容器、点击区域view
        // 若不调用注册，则不能正常上报点击
        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);
        // Only clicks reach the core through notifyClickAd; exposure, error and status events are
        // just logged.
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                log("onADExposed");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }

            @Override
            public void onADError(AdError error) {
                log("onADError");
            }

            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }


    /**
     * Receives the load result; every callback first drops results that arrive after a timeout or
     * while the Activity is finishing.
     */
    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // isTimeOut is inherited; after requestTimeOut, late results return without notifying
            // the core.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is kept, even if the SDK returns more.
            mAdData = ads.get(0);

            String iamgeUrl = mAdData.getImgUrl();

            // video ads load their icon instead of the big image
            if (mAdData.getAdPatternType() == 2) {
                log("广告成功  视频 : ");
                iamgeUrl = mAdData.getIconUrl();
            }

            // Max width and height of 0 make Volley decode at full size; RGB_565 uses two bytes
            // per pixel and drops alpha.
            imageRequest = new ImageRequest(iamgeUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if (isTimeOut) {
                                return;
                            }
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            // A null bitmap reports neither success nor failure.
                            if (response == null) {
                                return;
                            }
                            log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                            // mImgBitmap is stored before the success notice, so a core that shows
                            // from inside that notice already has the picture.
                            isRquestSuccess = true;
                            mImgBitmap = response;
                            notifyRequestAdSuccess();

                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isTimeOut) {
                        return;
                    }
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    // An image failure fails the whole request, even though the ad data itself
                    // loaded.
                    log("网络图片请求失败");
                    isRquestSuccess = false;
                    notifyRequestAdFail("网络图片请求失败");
                }
            });
            // Access the RequestQueue through your singleton class.
            singleton.addToRequestQueue(imageRequest);


        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg()));
            isRquestSuccess = false;
            notifyRequestAdFail(String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg()));
        }
    };


    /**
     * Builds the overlay tree: a dimmed root RelativeLayout, the ad container centred in it, a
     * close button and a round countdown label, with layouts chosen by the ad's pattern type.
     */
    private void initIntersView(Bitmap bitmap) {

        log("网络图片请求成功");

        intersRootView = new RelativeLayout(ctx);
        // Alpha 160 of 255 gives a semi-transparent black backdrop over the Activity.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch that reaches the backdrop, so taps never fall
        // through to the Activity underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {// 点击穿透拦截
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Image-ad size, fitted to 90% of the screen.
        picSize = getPictureParams(ctx, bitmap, false);
        RelativeLayout.LayoutParams paramsPic = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        paramsPic.addRule(RelativeLayout.CENTER_IN_PARENT);

        picView = new ImageView(ctx);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);

        mMediaView = new MediaView(ctx);



        mContainer = new NativeAdContainer(ctx);
        // RelativeLayout rules for the close button and countdown refer to the container by this
        // id, so it must be set before those rules are built.
        mContainer.setId(1000);
        if (mAdData.getAdPatternType() == 2) {
            mContainer.setBackgroundColor(Color.WHITE);

            // Recomputed with full-screen limits and the ad's declared picture size, because the
            // bitmap here is only the icon.
            picSize = getPictureParams(ctx, bitmap, true);
            FrameLayout.LayoutParams paramsMedia = new FrameLayout.LayoutParams(picSize.width, picSize.height);
            mContainer.addView(mMediaView, paramsMedia);

            ImageView iconView = new ImageView(ctx);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageBitmap(bitmap);
            FrameLayout.LayoutParams paramsIcon = new FrameLayout.LayoutParams( CommonUtil.dip2px(ctx,50), CommonUtil.dip2px(ctx,50) );
            // The icon is 50dp square and sits 10 pixels below the media view; the title and
            // description start 10 pixels right of it.
            paramsIcon.topMargin = picSize.height + 10;
            paramsIcon.bottomMargin = 10;

            mContainer.addView(iconView, paramsIcon);


            TextView title = new TextView(ctx);
            title.setText(mAdData.getTitle());
            title.setTextColor(Color.BLACK);
            title.setMaxLines(1);
            FrameLayout.LayoutParams title_ps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            title_ps.topMargin = picSize.height + 15 ;
            title_ps.leftMargin = CommonUtil.dip2px(ctx,50) + 10 ;
            mContainer.addView(title, title_ps);


            TextView desc = new TextView(ctx);
            desc.setText(mAdData.getDesc());
            desc.setTextColor(Color.BLACK);
            desc.setMaxLines(1);
            FrameLayout.LayoutParams desc_ps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            desc_ps.topMargin = picSize.height + 15 + CommonUtil.dip2px(ctx, 20) ;
            desc_ps.leftMargin = CommonUtil.dip2px(ctx,50) + 10 ;

            mContainer.addView(desc, desc_ps);

            // For video the container wraps its children, so its size comes from the media view
            // and the text rows below it.
            paramsPic = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsPic.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            // For image ads the picture fills the container, which gets the fitted picSize through
            // paramsPic.
            mContainer.addView(picView);
        }


        if (intersRootView != null) {
            intersRootView.addView(mContainer, paramsPic);
        }


        // Image ads use the outside close drawable placed above the container; video ads use the
        // inner one placed inside its top-right corner.
        Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close_outview"));
        if (null != mAdData && mAdData.getAdPatternType() == 2){
            closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
        }
        int width_close = closeDrawable.getIntrinsicWidth();
        int height_close = closeDrawable.getIntrinsicHeight();  // 获取关闭图片的宽高

        // The button is 1.5 times the drawable's intrinsic size; a 40x40 drawable gives a 60x60
        // button.
        RelativeLayout.LayoutParams paramsbtn = new RelativeLayout.LayoutParams((int) (width_close * 1.5), (int) (height_close * 1.5));
        if (null != mAdData && mAdData.getAdPatternType() == 2) {
            paramsbtn.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
            paramsbtn.setMargins(0, CommonUtil.dip2px(ctx,10), CommonUtil.dip2px(ctx,10), 0);
        } else {
            // ABOVE puts the button over the container's top edge, and the ALIGN_RIGHT rule below
            // keeps it flush with the right side.
            paramsbtn.addRule(RelativeLayout.ABOVE, mContainer.getId());
        }

        paramsbtn.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
        final Button close = new Button(ctx);
        close.setBackgroundDrawable(closeDrawable);
        close.setId(2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the overlay, notifies the core and clears the loaded flag, so
                // isLoaded stays false until the next request succeeds.
                if (intersRootView != null) {
                    ViewGroup vg = (ViewGroup) intersRootView.getParent();
                    vg.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });

        if (intersRootView != null) {
            intersRootView.addView(close, paramsbtn);
        }

        // White circular 40dp label in the container's top-right corner; video ads show it in
        // place of the close button.
        TextView tvCountDown = new TextView(ctx);

        OvalShape shape = new OvalShape();

        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        tvCountDown.setBackground(shapeDrawable);
        tvCountDown.setId(20);
        tvCountDown.setTextSize(14);
        tvCountDown.setTextColor(Color.BLACK);
        tvCountDown.setGravity(Gravity.CENTER);


        RelativeLayout.LayoutParams paramsCountDown = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,40), CommonUtil.dip2px(ctx,40));
        paramsCountDown.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
        paramsCountDown.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
        paramsCountDown.setMargins(0,CommonUtil.dip2px(ctx,10), CommonUtil.dip2px(ctx,10),0) ;

        if (intersRootView != null) {
            intersRootView.addView(tvCountDown, paramsCountDown);
        }

        // video ads show a countdown before the close button appears
        if (null != mAdData && mAdData.getAdPatternType() == 2) {
            close.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.VISIBLE);
            // The Handler uses the looper of the current thread, which is the UI thread because
            // startShowAd posts its work there.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                // Trace: the first run shows 5, later runs show 4, 3, 2 and 1 one second apart;
                // the sixth run, about five seconds in, sees 0, hides the label, shows the close
                // button and posts nothing more.
                double countDown = 5;
                @Override
                public void run() {
                    if (countDown > 0 ) {
                        tvCountDown.setText("" + (int) countDown);
                        handler.postDelayed(this, 1000);
                    } else {
                        tvCountDown.setVisibility(View.GONE);
                        close.setVisibility(View.VISIBLE);
                    }
                    countDown -= 1;
                }
            });
        } else {
            close.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.GONE);
        }
    }


    /**
     * 绑定视频MediaView
     */
    private void bindMediaView() {
        // Video options: autoplay muted with cover image and progress bar, the detail page enabled
        // and the user's player controls disabled.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        VideoOption option = builder.build();

        // Every media callback only logs; playback state is never sent to the core.
        mAdData.bindMediaView(mMediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                log(" onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                log(" onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                log(" onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                log(" onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                log(" onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log(" onVideoPause");
            }

            @Override
            public void onVideoResume() {
                log(" onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                log(" onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                log(" onVideoError");
            }

            @Override
            public void onVideoStop() {
                log(" onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                log(" onVideoClicked");
            }

        });
    }

    /**
     * 计算广告图片的显示尺寸
     */
    private Size getPictureParams(Context context, Bitmap bitmap, boolean realSize) {
        // Fits the picture inside the limits while keeping its aspect ratio. If the width is the
        // tighter limit, widthRatio is used; otherwise 50dp is taken off the height limit first.
        // Example on 1080x1920 with a 600x300 bitmap: limits 972 and 1728, widthRatio 1.62 and
        // heightRatio 5.76, so the result is 972x486.
        float windowWidth = BaseActivityHelper.getScreenWidth(context);
        float windowHeight = BaseActivityHelper.getScreenHeight(context);
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();
        float widthLimit = windowWidth * 0.9F;
        float heightLimit = windowHeight * 0.9F;
        if (realSize) {
            widthLimit = windowWidth;
            heightLimit = windowHeight;
            // In real-size mode the ad's declared picture dimensions replace the bitmap's, and the
            // limits are the whole screen.
            picWidth = mAdData.getPictureWidth();
            picHeight = mAdData.getPictureHeight();
        }
        float widthRatio = widthLimit / picWidth;
        float heightRatio = heightLimit / picHeight;
        // Height-bound example: a 300x1000 bitmap on 1080x1920 where 50dp is 150px gives
        // (1728-150)/1000 = 1.578, so the result is 473x1578.
        float ratio = heightRatio > widthRatio ? widthRatio : (heightLimit - CommonUtil.dip2px(context,50) ) / picHeight;

        // The int casts truncate, so results round down.
        int pictureWidth = (int) (ratio * picWidth);
        int pictureHeight = (int) (ratio * picHeight);
        Size size = new Size();
        size.width = pictureWidth;
        size.height = pictureHeight;
        return size;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        isRquestSuccess = false;

        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup vg = (ViewGroup) intersRootView.getParent();
            if (vg != null) {
                vg.removeView(intersRootView);
            }
            intersRootView = null;
        }
        if (mAdData != null) {
            // The event listener is cleared before destroy so a released ad sends no more clicks
            // to this adapter.
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }

        if (mAdManager != null) {
            mAdManager = null;
        }


    }

    @Override
    public void onResume() {
        // Only video ads are resumed; image ads need nothing when the host resumes.
        super.onResume();
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            mAdData.resume();
        }

    }

    private void log(String text) {
        // The tag is rebuilt from the configured platId, so log lines carry the configured id
        // rather than the constant ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters ";
        DAULogger.LogDByDebug(TAG + text);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Mutable pixel size returned by getPictureParams.
     */
    class Size {
        public int width;
        public int height;
    }

}
