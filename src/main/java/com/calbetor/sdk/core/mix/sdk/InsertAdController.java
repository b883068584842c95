/*
 * Loads one interstitial ad by trying the platforms of an AdResponse in map order, and shows it
 * when the app asks. InsertAdResponseCallback stores the response and calls handleAdResponse,
 * which builds a TT, GDT or JM adapter for the first platform. All adapters report back through
 * one shared InsertEventListener. That listener updates the shared AdRecord, reports events, and
 * on any error removes the failed platform and retries until none remain. onReceive records which
 * platform succeeded, and show() renders the ad held by that platform's adapter; destroy releases
 * the TT and GDT ads and drops the activity.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.util.Log;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmInsertListener;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.IInsertAd;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.sdk.adapters.InsertJmAdapter;
import com.calbetor.sdk.core.mix.sdk.ads.InsertEventListener;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.InterstitialAdController;
import com.calbetor.sdk.core.mix.sdk.tt.TtInteractionAd;
import com.qq.e.comm.managers.GDTADManager;

public final class InsertAdController implements IInsertAd {
    /**
     * Shared with the adapters and with InsertAdResponseCallback, which sets responseTime; it is
     * saved on exposure, click, close and final failure.
     */
    public AdRecord adRecord;
    public boolean isInit;
    public JmAdSlot adSlot;
    Activity mActivity;
    /**
     * Kept even when another argument is null, unlike the activity and slot.
     */
    JmInsertListener insertListener;
    AdResponse adResponse;
    InsertEventListener adapterListener;
    String selectedPlatform;
    /**
     * One field per adapter type; show picks among them by requestedPlatform.
     */
    InterstitialAdController gdtInsertAdapter;
    TtInteractionAd ttInsertAdapter;
    InsertJmAdapter jmInsertAdapter;
    /**
     * Set only by onReceive to the platform that delivered an ad; it stays null until then.
     */
    private String requestedPlatform;

    public InsertAdController(Activity activity, JmAdSlot slot, JmInsertListener listener) {

        adRecord = new AdRecord();

        // Null arguments leave isInit false and the slot and activity null, while the listener is
        // kept to hear the refusal; the record is created either way.
        if (activity == null || slot == null || listener == null) {
            Log.e("calbetor_tag", "请重新检查您的参数");
            isInit = false;
        } else {
            isInit = true;
        }

        if (isInit) {
            this.mActivity = activity;
            this.adSlot = slot;
            // The record built above is replaced here, so the request id and slot id land on the
            // instance the adapters receive.
            adRecord = new AdRecord();
            adRecord.requestId = Utils.getRequestId();
            adRecord.slot_id = this.adSlot.slotId;

        }
        this.insertListener = listener;

        // One listener is shared by whichever adapter handleAdResponse builds; it updates the
        // record, reports events and forwards to insertListener.
        adapterListener = new InsertEventListener() {
            @Override
            public final void onExposure(String platform) {
                LogUtil.d("insert: onDisplayAd : " + String.valueOf(platform));
                EventReporter.reportAdEvent(adSlot.slotId, 4, platform);
                // The display time and status 1 are set and saved only when a listener exists,
                // while the event is reported regardless.
                if (insertListener != null) {
                    adRecord.displayTime = System.currentTimeMillis();
                    adRecord.status = 1;
                    EventReporter.saveEvent(adRecord);
                    insertListener.onDisplayAd();
                }
            }

            @Override
            public final void onClick(String platform) {
                LogUtil.d("insert: onClickAd : " + String.valueOf(platform));
                EventReporter.reportAdEvent(adSlot.slotId, 5, platform);
                adRecord.clickTime = System.currentTimeMillis();
                EventReporter.saveEvent(adRecord);
                if (insertListener != null) {
                    insertListener.onClickAd();
                }
            }

            @Override
            public final void onClose(String platform) {
                LogUtil.d("insert: onCloseAd : " + String.valueOf(platform));
                // Close time is saved before the app is told, then only the JM interstitial is
                // recycled; TT and GDT ads are released in destroy.
                adRecord.closeTime = System.currentTimeMillis();
                EventReporter.saveEvent(adRecord);
                if (insertListener != null) {
                    insertListener.onCloseAd();
                }

                if (jmInsertAdapter != null && jmInsertAdapter.interstitialAd != null) {
                    jmInsertAdapter.interstitialAd.recyclerView();
                }
            }

            @Override
            public final void onError(AdError error, String platform) {
                Log.w("calbetor---", "insert: onAdError" + platform + " error: " + error.getErrorMsg());
                // Every error code falls back here, including 25352 and 25353 from the
                // initialisation checks. Example: platforms GDT then JM, with GDT not initialised.
                // 25352 arrives, GDT is removed and JM is built. If JM fails too, the map is
                // empty, status -1 is saved and the listener receives getErrorInfo(25344) instead
                // of the last adapter's error.
                EventReporter.reportAdEvent(adSlot.slotId, 2, platform);
                // fall back to the next remaining platform
                adResponse.platforms.remove(selectedPlatform);
                if (adResponse.platforms.size() > 0) {
                    handleAdResponse(adResponse);
                } else {
                    adRecord.status = -1;
                    EventReporter.saveEvent(adRecord);
                    InsertAdController.this.onError(25344);
                }

            }

            @Override
            public final void onReceive(String platform) {
                LogUtil.d("insert: onRequestSuccess" + String.valueOf(platform));
                // Stored before onRequestSuccess so a show() call made inside that callback finds
                // the platform.
                requestedPlatform = platform;
                EventReporter.reportAdEvent(adSlot.slotId, 3, platform);
                if (insertListener != null) {
                    insertListener.onRequestSuccess(InsertAdController.this);
                }
            }

        };
    }

    @Override
    public final void show() {
        LogUtil.d("jminset show" + requestedPlatform);

        // Before onRequestSuccess there is no platform yet, so show() does nothing.
        switch (requestedPlatform == null ? "" : requestedPlatform) {
            case "JM":
                if (jmInsertAdapter != null && jmInsertAdapter.interstitialAd != null) {
                    jmInsertAdapter.interstitialAd.render();
                }
                break;
            case "TT":
                // TT and GDT show through the activity held by their adapter; a missing ad or
                // activity makes show() do nothing.
                if (ttInsertAdapter != null && ttInsertAdapter.expressAd != null && ttInsertAdapter.mActivity != null) {
                    ttInsertAdapter.expressAd.showInteractionExpressAd(ttInsertAdapter.mActivity);
                }
                break;
            case "GDT":
                if (gdtInsertAdapter != null && gdtInsertAdapter.interstitialAd != null && gdtInsertAdapter.activity != null) {
                    gdtInsertAdapter.interstitialAd.show(gdtInsertAdapter.activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards an existing AdError; onError below builds one from a code through ErrorUtils.
     */
    final void onAdError(AdError adError) {
        if (adapterListener != null) {
            insertListener.onAdError(adError);
        }
    }

    public final void onError(int errorCode) {
        if (insertListener != null) {
            insertListener.onAdError(ErrorUtils.getErrorInfo(errorCode));
        }
    }

    @Override
    public final void destroy() {

        // The JM adapter is not released here; its view is recycled in onClose.
        if (ttInsertAdapter != null && ttInsertAdapter.expressAd != null) {
            ttInsertAdapter.expressAd.destroy();
        }

        // The GDT ad is closed before it is destroyed.
        if (gdtInsertAdapter != null && gdtInsertAdapter.interstitialAd != null) {
            gdtInsertAdapter.interstitialAd.close();
            gdtInsertAdapter.interstitialAd.destroy();
        }

        // Clearing the field drops the controller's reference to the activity.
        mActivity = null;
    }

    void handleAdResponse(AdResponse adResponse) {

        // There is no exception handling here, so an exception from an adapter constructor
        // propagates to the caller, either the response callback or adapterListener.onError.
        if (adResponse.platforms.size() > 0) {
            selectedPlatform = adResponse.platforms.entrySet().iterator().next().getKey();
            String placementId = adResponse.platforms.entrySet().iterator().next().getValue();

            switch (selectedPlatform) {
                case "TT":
                    // A missing TT SDK goes straight to insertListener with 25347, skipping
                    // fallback, while an uninitialised TT manager goes through adapterListener and
                    // does fall back.
                    if (!AdManager.hasTT) {
                        LogUtil.e("没有配置穿山甲SDK");
                        insertListener.onAdError(ErrorUtils.getErrorInfo(25347));
                        return;
                    }
                    if (!JMTTAdManagerHolder.sInit) {
                        LogUtil.e("没有初始化穿山甲SDK");
                        adapterListener.onError(ErrorUtils.getErrorInfo(25353), "TT");
                        return;
                    }

                    EventReporter.reportAdEvent(adSlot.slotId, 1, "TT");
                    ttInsertAdapter = new TtInteractionAd(mActivity, placementId, adSlot, adapterListener, adRecord);
                    break;
                case "GDT":
                    // As with TT, a missing GDT SDK (25346) ends the request, while an
                    // uninitialised GDTADManager (25352) moves on to the next platform.
                    if (!AdManager.hasGDT) {
                        LogUtil.e("没有配置广点通SDK");
                        insertListener.onAdError(ErrorUtils.getErrorInfo(25346));
                        return;
                    }
                    if (!GDTADManager.getInstance().isInitialized()) {
                        LogUtil.e("没有初始化广点通SDK");
                        adapterListener.onError(ErrorUtils.getErrorInfo(25352), "GDT");
                        return;
                    }
                    EventReporter.reportAdEvent(adSlot.slotId, 1, "GDT");
                    gdtInsertAdapter = new InterstitialAdController(mActivity, placementId, adapterListener, adRecord);
                    break;
                case "JM":
                    // The JM adapter receives the slot, so the response's dataJson is copied onto
                    // it first.
                    adSlot.dataJson = adResponse.dataJson;

                    EventReporter.reportAdEvent(adSlot.slotId, 1, "JM");
                    jmInsertAdapter = new InsertJmAdapter(mActivity, adSlot, adapterListener, adRecord);
                    break;
                case "TUIA":
                    // TUIA builds no adapter; its 25344 error removes the entry and selects the
                    // next platform.
                    adapterListener.onError(ErrorUtils.getErrorInfo(25344), "TUIA");
                    break;
                default:
                    // An unknown key bypasses adapterListener, so it is not removed and the
                    // remaining platforms are not tried.
                    onAdError(ErrorUtils.getErrorInfo(25344));
                    break;
            }
        } else {
            // An empty platform map ends with code 25344.
            onAdError(ErrorUtils.getErrorInfo(25344));
        }
    }
}
