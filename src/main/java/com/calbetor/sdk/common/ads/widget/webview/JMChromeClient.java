package com.calbetor.sdk.common.ads.widget.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page title and loading progress to the browser screen.
 */
public class JMChromeClient extends WebChromeClient {

    public interface ChromeClientListener {
        void setTitle(String title);

        void setWebViewProgress(int newProgress, boolean showProgress, boolean hideProgress);
    }

    private final ChromeClientListener listener;

    /**
     * The context is not kept; only the listener is. With a null listener both callbacks only do
     * the default WebChromeClient work.
     */
    public JMChromeClient(Context context, ChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.setTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            // Progress is passed on as the WebView reports it (0 to 100), with both flags false.
            listener.setWebViewProgress(newProgress, false, false);
        }
    }
}
