/*
 * Handles a click on a banner. It first posts a ClickDebounceTask for the view 5 s later, then
 * reports the cm click URLs with the recorded touch points. On Wi-Fi the ad action runs at once.
 * On other networks, an ad whose action is "2" first shows a dialog asking whether to download
 * over a mobile network, and BannerClickCallback handles the answer; any other action runs
 * handleClick directly.
 */
package com.calbetor.sdk.core.inner.sdk.ads.banner;

import android.view.View;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;

final class BannerClickListener implements View.OnClickListener {
    final BannerAdView adView;

    BannerClickListener(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(View view) {
        Utils.getUiHandler().postDelayed(new ClickDebounceTask(adView), 5000);
        LogUtil.d("dx:" + adView.dx + "--dy:" + adView.dy + "---ux:" + adView.ux + "---uy:" + adView.uy);
        ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder()
                .setPoints(adView.dx, adView.dy, adView.ux, adView.uy);
        builder.urlList = adView.adEntity.getCm();
        builder.build().report();
        int netType = NetworkUtils.getNetType();
        if (netType == NetworkUtils.NET_WIFI) {
            adView.handleClick();
            return;
        }
        // A null ad_action makes this line throw, and the catch then runs the action without a
        // dialog.
        try {
            if ("2".equalsIgnoreCase(adView.adEntity.getAd_action().getAction())) {
                TipsDialog tipsDialog = new TipsDialog(SdkContext.getContext(), "提示", "当前网络是移动网络，是否下载？");
                tipsDialog.setCallBack(new BannerClickCallback(adView));
                tipsDialog.show();
            } else {
                adView.handleClick();
            }
        } catch (Exception e) {
            adView.handleClick();
        }
    }
}
