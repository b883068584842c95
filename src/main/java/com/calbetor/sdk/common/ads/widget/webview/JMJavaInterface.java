package com.calbetor.sdk.common.ads.widget.webview;

/**
 * The object a landing page reaches as "wzad" (JMWebView adds it). The SDK exposes no method to pages.
 */
public class JMJavaInterface {
}
