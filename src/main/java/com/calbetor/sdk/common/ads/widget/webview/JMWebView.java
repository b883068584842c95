/*
 * A WebView that init configures for JavaScript, storage, zoom and no-cache loading, and that also
 * records touches and handles downloads for an ad. onTouch stores the last down point and the
 * latest move or up point for the getters to read. When a page starts a download, the URL becomes
 * the link of the ad action held by adEntity, a click is reported, and LayoutParamsFactory starts
 * the download by creative id. setAdEntity must be called before that, or the failure is caught
 * and only logged.
 */
package com.calbetor.sdk.common.ads.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.sdk.util.AdClickReporter;
import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;

public class JMWebView extends WebView implements View.OnTouchListener, DownloadListener {

    /**
     * Set in every constructor before init runs, because init reads it for the package name below
     * KitKat and onDownloadStart passes it on.
     */
    private Context context;
    private AdEntity adEntity;

    protected float down_x;
    protected float down_y;

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    /**
     * Overwritten on each move as well as on up, so it holds the latest pointer position, not only
     * the release point.
     */
    protected float up_x;
    protected float up_y;


    public JMWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public JMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public JMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        this.setAnimationCacheEnabled(true);
        this.setDrawingCacheEnabled(true);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setHorizontalScrollBarEnabled(false);//水平不显示
        this.setVerticalScrollBarEnabled(false); //垂直不显示
        this.setVerticalScrollbarOverlay(false);

        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings settings = this.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setSaveFormData(true);

        // 设置APP缓存是否可用
        settings.setAppCacheEnabled(true);
        // The cache directory comes from Utils.getContext(), not from the context field.
        settings.setAppCachePath(Utils.getContext().getCacheDir().getAbsolutePath());
        // 设置缓存模式,一共有四种模式
       /*Webview的缓存模式有：
        1. LOAD_CACHE_ELSE_NETWORK
        只要本地有，无论是否过期，或者no-cache ,都使用缓存中的数据
        2. LOAD_NO_CACHE
        不使用缓存，只从网络获取数据
        3. LOAD_DEFAULT
        根据cache-control决定是否从网络上取数据
        4. LOAD_CACHE_ONLY
        不使用网络，只使用本地缓存*/
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用或禁用 浏览器微光显示
        settings.setLightTouchEnabled(true);
        //设置加载进来的页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setSupportZoom(true);
        // Built-in zoom controls appear only from Android M up; older versions keep zoom support
        // but without the controls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settings.setBuiltInZoomControls(true);
        } else {
            settings.setBuiltInZoomControls(false);
        }

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The path is built from the package name, as /data/data/<package>/databases/, and is
            // set only before KitKat.
            String dbPath = "/data/data/" + context.getPackageName() + "/databases/";
            settings.setDatabasePath(dbPath);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //5.0之后 允许 http https 混合访问
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 80 * 1024 * 1024 = 83,886,080 bytes.
        settings.setAppCacheMaxSize(80 * 1024 * 1024);//设置缓冲大小，80M
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//渲染的优先级
        // Exposes a JMJavaInterface to page scripts under the name wzad, only on Android 4.2 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Before 4.2 a page could reach any Java method through the added object.
            this.addJavascriptInterface(new JMJavaInterface(), "wzad");
        }
        // 添加[扩展监听]下载事件监听
        this.setDownloadListener(this);
        // This view is its own listener for both downloads and touches.
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Uses the raw action, so cancel and multi-pointer actions match no case and leave the
        // fields as they were.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down_x = event.getX();
                down_y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                up_x = event.getX();
                up_y = event.getY();
                break;
        }
        // Returning false leaves the event to the WebView, so scrolling and clicks still work.
        return false;
    }

    public float getDown_x() {
        return down_x;
    }

    public float getDown_y() {
        return down_y;
    }

    public float getUp_x() {
        return up_x;
    }

    public float getUp_y() {
        return up_y;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        LogUtil.d("---" + url);

        try {
            // Changes the shared AdEntity in place; a null adEntity or ad action throws here and
            // lands in the catch, which skips both the report and the download.
            AdEntity.AdActionBean adActionBean = adEntity.getAd_action();
            adActionBean.setLink(url);
            adEntity.setAd_action(adActionBean);

            AdClickReporter.report(adEntity);
            LayoutParamsFactory.startDownload(context, adEntity.getCreative_id());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }


}
