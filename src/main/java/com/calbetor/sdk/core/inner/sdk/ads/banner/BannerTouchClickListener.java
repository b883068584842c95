/*
 * Turns a touch on the banner into a click. The down point is recorded, and the first move or up
 * event counts as the click. That event reports the cm click URLs with the touch points, then runs
 * the ad action: at once on Wi-Fi, or on a mobile network with action "2" only after a
 * confirmation dialog. Every branch returns false, so the touch is never consumed.
 */
package com.calbetor.sdk.core.inner.sdk.ads.banner;

import android.view.MotionEvent;
import android.view.View;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;

final class BannerTouchClickListener implements View.OnTouchListener {
    final BannerAdView adView;

    BannerTouchClickListener(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adView.dx = motionEvent.getX();
                adView.dy = motionEvent.getY();
                return false;
            default:
                return false;
            // A move also counts, so the first move after a down fires the click with ux and uy
            // taken at that move rather than at release.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                adView.ux = motionEvent.getX();
                adView.uy = motionEvent.getY();
                // the click is handled only once per view
                if (adView.clickTriggered.get()) {
                    return false;
                }
                // The flag is set before any reporting, so later touches stay ignored even if a
                // step below throws; a ClickDebounceTask for the view is posted 5 s later.
                adView.clickTriggered.set(true);
                Utils.getUiHandler().postDelayed(new ClickDebounceTask(adView), 5000L);
                LogUtil.d("dx:" + adView.dx + "--dy:" + adView.dy + "---ux:" + adView.ux + "---uy:" + adView.uy);
                ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder()
                        .setPoints(adView.dx, adView.dy, adView.ux, adView.uy);
                builder.urlList = adView.adEntity.getCm();
                builder.build().report();
                int netType = NetworkUtils.getNetType();
                if (netType == NetworkUtils.NET_WIFI) {
                    adView.handleClick();
                    return false;
                }
                // A null ad_action makes the comparison throw, and the catch then runs the action
                // without a dialog.
                try {
                    if (!"2".equalsIgnoreCase(adView.adEntity.getAd_action().getAction())) {
                        adView.handleClick();
                        return false;
                    }
                    TipsDialog tipsDialog = new TipsDialog(SdkContext.getContext(), "提示", "当前网络是移动网络，是否下载？");
                    tipsDialog.setCallBack(new BannerClickCallback(adView));
                    tipsDialog.show();
                    return false;
                } catch (Exception e) {
                    adView.handleClick();
                    return false;
                }
        }
    }
}
