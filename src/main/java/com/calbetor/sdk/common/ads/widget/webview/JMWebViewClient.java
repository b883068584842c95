/*
 * A WebViewClient that reports load progress to an optional listener at page start and finish, and
 * keeps only http and https navigation inside the WebView. Any other scheme goes to
 * LayoutParamsFactory.openUrl with the stored context.
 */
package com.calbetor.sdk.common.ads.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;

public class JMWebViewClient extends WebViewClient {
    private WebViewClientListener listener;
    private Context context;

    public JMWebViewClient(Context context, WebViewClientListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Called with the view's current progress and a flag pair: page start passes (true, false) and
     * page finish passes (false, true).
     */
    public interface WebViewClientListener {
        void setWebViewProgress(int newProgress, boolean isloadstart, boolean isloadfinish);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.setWebViewProgress(view.getProgress(), true, false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(listener!=null){
            listener.setWebViewProgress(view.getProgress(), false, true);
        }

    }

    /**
     * 非 http/https 协议的链接交由外部打开
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("shouldOverrideUrlLoading0:" + url);
        boolean status = false;

        // Lowercasing lets HTTP or Https match the comparison below.
        String scheme = Uri.parse(url).getScheme().toLowerCase();

        if (scheme.equals("http") || scheme.equals("https")) {
            // The default client returns false, so the WebView loads the page itself.
            status = super.shouldOverrideUrlLoading(view, url);
        } else {
            LayoutParamsFactory.openUrl(context, url);
            // true tells the WebView not to load the URL itself, since it was handed off.
            status = true;
        }

        return status;
    }

    /**
     * 以请求的地址判断协议，非 http/https 的交由外部打开
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        LogUtil.d("shouldOverrideUrlLoading1:" + request.getUrl());

        boolean status = false;
        // The same rule as the string overload, for API 24 and later, where the framework passes a
        // request object.
        String url = request.getUrl().toString();
        String scheme = Uri.parse(url).getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            status = super.shouldOverrideUrlLoading(view, request);
        } else {
            status = true;
            LayoutParamsFactory.openUrl(context, url);
        }
        return status;
    }
}
