/*
 * Carries out the click action of one ad, chosen by the action code in its ad_action: open the
 * link in the in-app browser, start a download, request a link and then download, or try a
 * deeplink and fall back to the browser. The handler is also the callback of the request it issues
 * for code "3". handleClick starts that request, and onGdtResult or onError finishes it. The
 * request object and the parsed response are kept in fields, so repeated clicks on one handler
 * share them.
 */
package com.calbetor.sdk.core.inner.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMBrowserActivity;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.GdtEntity;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;
import com.calbetor.sdk.core.inner.sdk.util.AdClickReporter;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.GdtResultParser;
import com.calbetor.sdk.core.mix.net.request.BasicUrlRequest;
import com.calbetor.sdk.core.mix.net.request.UrlRequestCallback;

/**
 * 开屏广告的广告action
 */
public final class AdActionHandler implements UrlRequestCallback {

    /**
     * onGdtResult overwrites this entity's clickid and link, so later uses of the same entity see
     * the replaced values.
     */
    private AdEntity adEntity;
    private Context context;
    private GdtEntity gdtEntity;
    /**
     * Non-null once a code "3" request has been issued; onError clears it.
     */
    private BasicUrlRequest clickHandler;

    /**
     * @param context 用于跳转的Context
     */
    public AdActionHandler(Context context, AdEntity adEntity) {
        this.context = context;
        this.adEntity = adEntity;
    }


    /**
     * 点击统一事件处理
     *
     * @param dx 按下时候的x坐标
     * @param dy 按下时候的y坐标
     * @param ux 松开时候的x坐标
     * @param uy 松开时候的y坐标
     */
    public void handleClick(float dx, float dy, float ux, float uy) {

        // Any exception in the branches is only logged, so a click never throws to its caller.
        // This includes the NullPointerException a null action code raises in the string switch.
        try {
            if (adEntity != null) {

                AdEntity.AdActionBean adActionBean = adEntity.getAd_action();
                if (adActionBean != null) {

                    // Codes other than "1" to "4" match no case, and the click does nothing.
                    switch (adActionBean.getAction()) {
                        case "1": {
                            //内嵌浏览器
                            if (!TextUtils.isEmpty(adActionBean.getLink())) {
                                Bundle bundle = new Bundle();
                                // Unlike code "4", only the URL goes into the bundle; the ad
                                // entity is not attached.
                                bundle.putString(JMBrowserActivity.URL, adActionBean.getLink());
                                LayoutParamsFactory.openBrowser(context, bundle, adEntity);
                            }
                        }
                        break;

                        case "2": {
                            // The link only has to pass the http check. The download is keyed by
                            // creative id, and the click is reported before it starts.
                            if (StringUtil.isHttpUrl(adActionBean.getLink())) {
                                AdClickReporter.report(adEntity);
                                LayoutParamsFactory.startDownload(context, adEntity.getCreative_id());
                            } else {
                                LogUtil.e("url not http url:" + adActionBean.getLink());
                            }
                        }
                        break;

                        case "3": {
                            //广点通
                            if (clickHandler == null){
                                clickHandler = new BasicUrlRequest(adActionBean.getLink(), this);
                                clickHandler.process();
                            }else{
                                // Later clicks skip the network and call onGdtResult directly,
                                // which reuses gdtEntity when the first response has already been
                                // parsed.
                                onGdtResult(null);
                            }
                        }
                        break;

                        case "4": {
                            //deeplink
                            //通过deeplink返回的intent，进行应用跳转，判断应用是否安装成功，安装成功，则进行跳转，否则，采用内嵌浏览器
                            if (adActionBean.getDeeplink() == null) {
                                if (!TextUtils.isEmpty(adActionBean.getLink())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(JMBrowserActivity.URL, adActionBean.getLink());
                                    bundle.putSerializable(JMBrowserActivity.AD, adEntity);
                                    LayoutParamsFactory.openBrowser(context, bundle, adEntity);
                                }
                            } else {
                                Intent intent = LayoutParamsFactory.getIntent(adActionBean.getDeeplink());

                                // Resolving first avoids launching an intent that no installed app
                                // handles. On success, the deeplink-success URLs are reported with
                                // the four touch coordinates filled in.
                                if (LayoutParamsFactory.canResolve(context, intent)) {
                                    LayoutParamsFactory.openDeeplink(context, adActionBean.getDeeplink());
                                    ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder().setPoints(dx, dy, ux, uy);
                                    builder.urlList = adEntity.getDeeplink_succ_urls();
                                    builder.build().report();
                                } else {
                                    if (!TextUtils.isEmpty(adActionBean.getLink())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString(JMBrowserActivity.URL, adActionBean.getLink());
                                        bundle.putSerializable(JMBrowserActivity.AD, adEntity);
                                        LayoutParamsFactory.openBrowser(context, bundle, adEntity);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    @Override
    public void onGdtResult(String result) {
        LogUtil.d(result);
        // The response is parsed once per handler. Later calls, including handleClick's
        // onGdtResult(null), keep the first parsed result.
        if (gdtEntity == null) {
            gdtEntity = GdtResultParser.parse(result);
        }
        if (gdtEntity != null) {
            // The parsed click id and destination link replace the entity's own, so the click
            // report carries them. As in code "2", the download itself goes by creative id.
            adEntity.setClickid(gdtEntity.getClickid());
            AdEntity.AdActionBean adActionBean = adEntity.getAd_action();
            adActionBean.setLink(gdtEntity.getDstlink());
            adEntity.setAd_action(adActionBean);
            AdClickReporter.report(adEntity);
            LayoutParamsFactory.startDownload(context, adEntity.getCreative_id());
        }
    }



    /**
     * 广点通接口调用失败
     */
    @Override
    public void onError(AdError error) {
        // A failed request is logged and no download starts; the next click requests the link
        // again.
        LogUtil.e(error.getErrorCode()+"---"+error.getErrorMsg());
        clickHandler = null;
    }
}
