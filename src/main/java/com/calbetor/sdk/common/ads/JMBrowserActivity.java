/*
 * An in-app browser screen that loads one URL from the launch intent into a JMWebView, with a thin
 * custom progress bar. The activity is the listener for its own chrome client and web client,
 * which send page titles to setTitle and load progress to setWebViewProgress. The back key walks
 * the web history first. The back and close buttons, and the back key with no history left, all
 * end in finishCurrentActivity. That method notifies the splash ad listener, tears down the web
 * view and finishes. Any Throwable during onCreate also closes the screen.
 */
package com.calbetor.sdk.common.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.webview.JMChromeClient;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.ads.widget.webview.JMWebViewClient;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.CoreManager;
import com.calbetor.sdk.core.inner.sdk.ads.splash.SplashAdPresenter;
import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;

/**
 * app内置浏览器
 */
public class JMBrowserActivity extends Activity implements JMChromeClient.ChromeClientListener,
        JMWebViewClient.WebViewClientListener {


    /**
     * The page loaded when the intent carries no URL entry.
     */
    private String rootUrl = "about:blank";

    /**
     * Extra keys: URL is read from the nested "bundle" extra, while AD is read from the intent's
     * top level.
     */
    public static String URL = "url";
    public static String AD = "ad";
    private JMWebView webView;
    private ProgressBar progressBar;

    private FrameLayout container;
    /**
     * Stays null when the AD extra is absent, and is handed to the web view as it is.
     */
    private AdEntity adEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // requestFeature has to run before setContentView, since Android refuses window
            // features once content is set.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            // The layout and view ids are looked up by name at run time, not through compiled R
            // fields.
            int layoutBrowser = Utils.getId2(ResourceLookup.browserLayout, "layout");
            view = LayoutInflater.from(this).inflate(layoutBrowser, null);
            setContentView(view);


            int idContainer = Utils.getId(ResourceLookup.Ids.webContainer, "id");
            container = Utils.getViewById(view, idContainer, FrameLayout.class);

            //webBack
            int idWebBack = Utils.getId(ResourceLookup.Ids.webBack, "id");
            webBack = Utils.getViewById(view, idWebBack, ImageView.class);
            // Both buttons close the screen outright; only the hardware back key steps back
            // through the web history.
            webBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    finishCurrentActivity();
                }
            });

            //webClose
            int idWebClose = Utils.getId(ResourceLookup.Ids.webClose, "id");
            webClose = Utils.getViewById(view, idWebClose, ImageView.class);
            webClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    finishCurrentActivity();
                }
            });

            //webTitle
            int idWebTitle = Utils.getId(ResourceLookup.Ids.webTitle, "id");
            webTitle = Utils.getViewById(view, idWebTitle, TextView.class);

            // Missing extras are caught here, so the browser still opens. rootUrl keeps its blank
            // default when the bundle has no URL entry.
            try {
                Intent intent = getIntent();
                Bundle bundle = intent.getBundleExtra("bundle");
                rootUrl = bundle.getString(URL, rootUrl);
                adEntity = (AdEntity) getIntent().getSerializableExtra(JMBrowserActivity.AD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when reading the extras failed, so the page still loads, using rootUrl's
            // default.
            initBrowser();
        }catch (Throwable t){
            t.printStackTrace();
            // A failure during inflation or view lookup closes the screen instead of leaving a
            // half-built one.
            finishCurrentActivity();
        }
    }

    /**
     * 初始化浏览器
     */
    private void initBrowser() {
        // The web view is added to the FrameLayout before the progress bar, so the bar is drawn on
        // top of the page.
        webView = new JMWebView(this);
        webView.setAdEntity(adEntity);
        webView.setWebChromeClient(new JMChromeClient(this, this));
        webView.setWebViewClient(new JMWebViewClient(this, this));
        container.addView(webView, LayoutParamsFactory.create(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A fixed id taken from a string hash, so it is the same on every run.
        progress.setId("progress".hashCode());

        GradientDrawable progress_bg = new GradientDrawable();
        progress_bg.setShape(GradientDrawable.RECTANGLE);
        // Colors are ARGB; alpha 0x33 is 51 of 255, about 20 percent, giving a faint dark track.
        progress_bg.setColor(0x33000000);
        progress_bg.setSize(1, 1);
        progress_bg.setCornerRadius(2);

        ClipDrawable progress_drawable = null;
        GradientDrawable p_drawable = new GradientDrawable();
        p_drawable.setShape(GradientDrawable.RECTANGLE);
        p_drawable.setColor(0xFFF72D17);
        p_drawable.setSize(1, 1);
        p_drawable.setCornerRadius(2);

        // A horizontal ClipDrawable pinned left shows a share of its width set by its level. With
        // max 100, progress 40 reveals 40 percent of the bar.
        progress_drawable = new ClipDrawable(p_drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        ClipDrawable secondary_drawable = null;
        GradientDrawable s_drawable = new GradientDrawable();
        s_drawable.setShape(GradientDrawable.RECTANGLE);
        s_drawable.setColor(0xFFFF9A92);
        s_drawable.setSize(1, 2);
        s_drawable.setCornerRadius(2);

        secondary_drawable = new ClipDrawable(s_drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Layer order sets the drawing order: track at the bottom, secondary progress next, main
        // progress on top. The ids let ProgressBar find each layer.
        Drawable[] layers = new Drawable[3];
        layers[0] = progress_bg;
        layers[1] = secondary_drawable;
        layers[2] = progress_drawable;

        LayerDrawable layer_list = new LayerDrawable(layers);
        layer_list.setId(0, android.R.id.background);
        layer_list.setId(1, android.R.id.secondaryProgress);
        layer_list.setId(2, android.R.id.progress);

        progress.setProgressDrawable(layer_list);
        // A max of 100 matches the completion check in setWebViewProgress.
        progress.setMax(100);
        progressBar = progress;

        // Height is 2 dp converted to pixels by ScreenUtil, and the bar is pinned to the top edge.
        FrameLayout.LayoutParams progressLPs = LayoutParamsFactory.create(ViewGroup.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(this, 2.0F));
        progressLPs.gravity = Gravity.TOP;
        container.addView(progressBar, progressLPs);

        // Loading happens last, after both clients are attached, so events from the first page
        // reach this activity.
        webView.loadUrl(rootUrl);
    }

    /**
     * 标题
     */
    private TextView webTitle;

    @Override
    public void setTitle(String title) {
        // Guarded because the title view may be missing if onCreate stopped early.
        if (webTitle != null) {
            webTitle.setText(title);
        }
    }



    @Override
    public void setWebViewProgress(int newProgress, boolean showProgress, boolean hideProgress) {
        if (progressBar != null) {
            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (hideProgress) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is handled. The method returns false for every key and never
        // calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finishCurrentActivity();
            }
        }
        return false;
    }

    /**
     * 结束当前Activity
     */
    private void finishCurrentActivity(){
        try{
            // The listener gets onCloseAd once and its reference is then cleared, so a second
            // close path does not notify it again.
            if (SplashAdPresenter.adListenerRef != null && SplashAdPresenter.adListenerRef.get() != null) {
                SplashAdPresenter.adListenerRef.get().onCloseAd();
                SplashAdPresenter.adListenerRef = null;
            }
            try {
                if (webView != null) {
                    LogUtil.d("-- has web view");
                    // Child views, history and cache are cleared first; true also drops the disk
                    // cache. Errors here are only logged, so finish still runs.
                    webView.removeAllViews();
                    webView.clearHistory();
                    webView.clearCache(true);
                    // The page is blanked and paused before destroy. onPause acts on this WebView
                    // only, so the timers of other WebViews in the process keep running.
                    webView.loadUrl("about:blank");
                    webView.freeMemory();
                    webView.onPause();
                    webView.destroy();
                    // Nulling the field makes a second call skip teardown and makes the back key
                    // finish directly.
                    webView = null;
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            container.removeAllViews();
            CoreManager.getInstance().gc();
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private View view;
    private ImageView webBack;
    private ImageView webClose;
}
