/*
 * Loads one draw-video ad by trying the platforms of an AdResponse in turn, and relays the chosen
 * adapter's events to the app's JmDrawVideoListener. DrawVideoAdResponseCallback stores the
 * response on this controller and calls handleAdResponse, which builds a TT or JM adapter for the
 * first remaining platform. Every adapter reports back through the single DrawCallback built in
 * the constructor. That callback reports each event to EventReporter, updates the shared AdRecord
 * and forwards the event. An error with code 25344 drops the failed platform and selects again
 * until none are left; destroy releases the TT express ad and clears the activity.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.util.Log;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmDrawVideoListener;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.IDrawVideoAd;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.sdk.ads.DrawCallback;
import com.calbetor.sdk.core.mix.sdk.adapters.JmDrawVideoAdapter;
import com.calbetor.sdk.core.mix.sdk.tt.TtDrawVideoAd;

public final class DrawVideoAdController implements IDrawVideoAd {
    /**
     * Shared with every adapter it is passed to and with the response callback, which sets
     * responseTime; it is saved through EventReporter on exposure, on click and when all platforms
     * have failed.
     */
    public AdRecord adRecord;
    /**
     * True only when activity, slot and listener were all non-null; only the constructor sets it.
     */
    public boolean isInit;
    public JmAdSlot adSlot;
    Activity mActivity;
    JmDrawVideoListener drawVideoListener;
    /**
     * Set by DrawVideoAdResponseCallback before handleAdResponse runs; the error path in
     * adapterListener removes failed platforms from this same map.
     */
    AdResponse adResponse;
    DrawCallback adapterListener;
    /**
     * The key handleAdResponse chose last; adapterListener removes exactly this key on a fallback
     * error, so it must name the adapter that failed.
     */
    String selectedPlatform;
    /**
     * Only the TT branch stores its adapter here, and destroy reads it.
     */
    TtDrawVideoAd drawVideoAdapter;


    /**
     * When any argument is null, isInit is false and the activity and slot fields stay null, but
     * the listener is kept and adRecord and adapterListener are still built.
     */
    public DrawVideoAdController(Activity activity, JmAdSlot slot, JmDrawVideoListener listener) {

        if (activity == null || slot == null || listener == null) {
            Log.e("calbetor_tag", "请重新检查您的参数");
            isInit = false;
        } else {
            isInit = true;
        }

        if (isInit) {
            this.mActivity = activity;
            this.adSlot = slot;
        }
        this.drawVideoListener = listener;

        adRecord = new AdRecord();
        adapterListener = new DrawCallback() {
            @Override
            public final void onExposure(String platform) {
                // The event is reported before the listener check, so it is sent even with no
                // listener; the display time and status 1 are set and saved only when a listener
                // exists.
                EventReporter.reportAdEvent(adSlot.slotId, 4, platform);
                if (drawVideoListener != null) {
                    adRecord.displayTime = System.currentTimeMillis();
                    adRecord.status = 1;
                    EventReporter.saveEvent(adRecord);
                    drawVideoListener.onDisplayAd();
                }

            }

            @Override
            public final void onClick(String platform) {
                EventReporter.reportAdEvent(adSlot.slotId, 5, platform);
                // Unlike exposure, the click time is saved whether or not a listener is set.
                adRecord.clickTime = System.currentTimeMillis();
                EventReporter.saveEvent(adRecord);
                if (drawVideoListener != null) {
                    drawVideoListener.onClickAd();
                }
            }

            @Override
            public final void onError(AdError error, String platform) {
                Log.w("calbetor---", "JmNativeAd: onAdError" + platform + " error: " + error.getErrorMsg());
                EventReporter.reportAdEvent(adSlot.slotId, 2, platform);
                // Only code 25344 falls back; any other code, including 25347 and 25353 from the
                // TT checks in handleAdResponse, goes to the app listener and the remaining
                // platforms are not tried. Example: platforms TT then JM, and TT fails with 25344.
                // TT is removed, one entry remains, and JM is built. If JM also fails with 25344,
                // the map is empty, status -1 is saved and the listener receives
                // getErrorInfo(25344).
                if (error.getErrorCode() == 25344) {
                    // fall back to the next remaining platform
                    // Dropping the failed platform before retrying keeps handleAdResponse from
                    // picking the same first entry again.
                    adResponse.platforms.remove(selectedPlatform);
                    if (adResponse.platforms.size() > 0 && error.getErrorCode() != 25350) {
                        handleAdResponse(adResponse);
                    } else {
                        adRecord.status = -1;
                        EventReporter.saveEvent(adRecord);
                        DrawVideoAdController.this.onError(25344);
                    }
                } else {
                    drawVideoListener.onAdError(error);
                }
            }

            @Override
            public final void onAdLoaded(JMView view, String platform) {
                EventReporter.reportAdEvent(adSlot.slotId, 3, platform);
                if (drawVideoListener != null) {
                    // The controller itself is handed over with the view, giving the app the
                    // IDrawVideoAd it can later destroy.
                    drawVideoListener.onRequestSuccess(view, DrawVideoAdController.this);
                }
            }

            @Override
            public void onRenderSuccess() {
                if (drawVideoListener != null) {
                    drawVideoListener.onRenderSuccess();
                }
            }

            @Override
            public void onVideoLoad() {
                if (drawVideoListener != null) {
                    drawVideoListener.onVideoLoad();
                }
            }

            // A render failure reaches the app as onPlayError.
            @Override
            public void onRenderFailed(AdError error) {
                if (drawVideoListener != null) {
                    drawVideoListener.onPlayError(error);
                }
            }

            @Override
            public void onVideoPause() {
                if (drawVideoListener != null) {
                    drawVideoListener.onVideoAdPaused();
                }
            }

            @Override
            public void onVideoProgress(long current, long duration) {
                if (drawVideoListener != null) {
                    drawVideoListener.onProgressUpdate(current, duration);
                }
            }

            @Override
            public void onVideoComplete() {
                if (drawVideoListener != null) {
                    drawVideoListener.onVideoAdComplete();
                }
            }

            @Override
            public void onClickRetry() {
                if (drawVideoListener != null) {
                    drawVideoListener.onClickRetry();
                }
            }

            @Override
            public void onVideoStart() {
                if (drawVideoListener != null) {
                    drawVideoListener.onVideoAdStartPlay();
                }
            }
        };
    }

    /**
     * Forwards an existing AdError, while onError below builds one from a code through ErrorUtils.
     */
    final void onAdError(AdError adError) {
        if (drawVideoListener != null) {
            drawVideoListener.onAdError(adError);
        }
    }

    public final void onError(int errorCode) {
        if (drawVideoListener != null) {
            drawVideoListener.onAdError(ErrorUtils.getErrorInfo(errorCode));
        }
    }

    @Override
    public final void destroy() {
        // The TT adapter is the only one kept in a field, so its express ad is the only one
        // released here.
        if (drawVideoAdapter != null && drawVideoAdapter.expressAd != null) {
            drawVideoAdapter.expressAd.destroy();
        }
        mActivity = null;
    }

    /**
     * Picks the first platform entry as selectedPlatform with its value as the placement id; the
     * iteration order of the platforms map decides the order of fallback.
     */
    void handleAdResponse(AdResponse adResponse) {
        // Any Throwable from selection or adapter construction is printed and turned into error
        // code 24576 for the listener instead of propagating.
        try {
            if (adResponse.platforms.size() > 0) {
                // Key and value come from two fresh iterators; both return the same first entry
                // because nothing changes the map between the two calls.
                selectedPlatform = adResponse.platforms.entrySet().iterator().next().getKey();
                String placementId = adResponse.platforms.entrySet().iterator().next().getValue();

                switch (selectedPlatform) {
                    case "TT":
                        // Both TT checks report through adapterListener with codes other than
                        // 25344, so they reach the app listener directly and no other platform is
                        // tried.
                        if (!AdManager.hasTT) {
                            LogUtil.e("没有配置穿山甲SDK");
                            adapterListener.onError(ErrorUtils.getErrorInfo(25347), "TT");
                            return;
                        }
                        if (!JMTTAdManagerHolder.sInit) {
                            LogUtil.e("没有初始化穿山甲SDK");
                            adapterListener.onError(ErrorUtils.getErrorInfo(25353), "TT");
                            return;
                        }

                        EventReporter.reportAdEvent(adSlot.slotId, 1, "TT");
                        // placementId is the map value stored under the TT key.
                        drawVideoAdapter = new TtDrawVideoAd(mActivity, placementId, adSlot, adapterListener, adRecord);
                        break;
                    case "JM":
                        // The JM adapter is given the slot, so the response's dataJson is copied
                        // onto it first.
                        adSlot.dataJson = adResponse.dataJson;
                        EventReporter.reportAdEvent(adSlot.slotId, 1, "JM");
                        new JmDrawVideoAdapter(adSlot, mActivity, adapterListener, adRecord);
                        break;
                    case "GDT":
                        // GDT and TUIA build no adapter here; each reports 25344 through
                        // adapterListener, which removes the entry and selects the next platform.
                        adapterListener.onError(ErrorUtils.getErrorInfo(25344), "GDT");
                        break;
                    case "TUIA":
                        adapterListener.onError(ErrorUtils.getErrorInfo(25344), "TUIA");
                        break;
                    default:
                        // An unknown key goes straight to the listener, bypassing adapterListener,
                        // so it stays in the map and the remaining platforms are not tried.
                        onAdError(ErrorUtils.getErrorInfo(25344));
                        break;
                }
            } else {
                // An empty platform map also ends with code 25344.
                onAdError(ErrorUtils.getErrorInfo(25344));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            onError(24576);
        }
    }
}
