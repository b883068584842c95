package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.AdListEntity;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;

import java.util.List;

/**
 * Parses the slot JSON into a NativeExpressAdView, binds its child views and listeners, fills it
 * from the first ad entity, adds it to the owner's items, and reports the result.
 */
public final class NativeAdRender$1 implements Runnable {
    final NativeAdRender this$0;
    final JmAdSlot val$slot;

    public NativeAdRender$1(NativeAdRender this$0, JmAdSlot slot) {
        this.this$0 = this$0;
        this.val$slot = slot;
    }

    @Override
    public final void run() {
        String json;
        try {
            // A non-empty jsonString takes precedence; otherwise dataJson is used, and a null
            // dataJson throws and is reported as 25600.
            if (!TextUtils.isEmpty(val$slot.jsonString)) {
                json = val$slot.jsonString;
            } else {
                json = val$slot.dataJson.toString();
            }

            AdListParser parser = new AdListParser();
            AdListEntity listEntity = parser.parse(json);
            // The parsed list is stored on the slot before the empty check, so the slot keeps it
            // even when loading fails.
            this.this$0.adSlot.setAdListEntity(listEntity);
            List<AdEntity> list = listEntity.getAdEntityList();
            // With no listener, an empty or null list goes on to the else branch; list.get(0) then
            // throws into the catch, which finds no listener and only prints the stack trace.
            if ((list == null || list.size() <= 0) && this.this$0.adListener != null) {
                this.this$0.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
            } else {

                // Only the first entity is used; any later ones in the list are ignored.
                AdEntity entity = list.get(0);
                // Mute and autoplay come from the slot and override whatever the parsed entity
                // carried.
                entity.setMute(this.this$0.adSlot.isMute);
                entity.setAutoPlay(this.this$0.adSlot.isAutoPlay);


                NativeExpressAdView adView;
                // Each listed type string is passed through unchanged; any other value, null
                // excepted, builds a "100" view. A null ad type makes the string switch throw,
                // which gives 25600.
                switch (listEntity.getAd_type()) {
                    case "160":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "160", entity);
                        break;
                    case "170":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "170", entity);
                        break;
                    case "180":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "180", entity);
                        break;
                    case "190":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "190", entity);
                        break;
                    case "200":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "200", entity);
                        break;
                    case "210":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "210", entity);
                        break;
                    case "220":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "220", entity);
                        break;
                    case "225":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "225", entity);
                        break;
                    case "230":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "230", entity);
                        break;
                    case "240":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "240", entity);
                        break;
                    case "250":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "250", entity);
                        break;
                    case "255":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "255", entity);
                        break;
                    case "260":
                        adView = new NativeExpressAdView(SdkContext.getContext(), "260", entity);
                        break;
                    default:
                        adView = new NativeExpressAdView(SdkContext.getContext(), "100", entity);
                        break;

                }
                LogUtil.d("initView type:" + adView.adType);
                // A layout without this id makes the listener call below throw, and the whole load
                // fails with 25600.
                adView.adContainer = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.adContainer, "id"), RelativeLayout.class);
                adView.adContainer.setOnTouchListener(new NativeExpressAdView$1(adView));
                adView.adContainer.setOnClickListener(new NativeExpressAdView$3(adView));

                adView.adLogo = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.adLogo, "id"), ImageView.class);
                adView.ivClose = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.ivClose, "id"), ImageView.class);
                adView.ivClose.setOnClickListener(new NativeExpressAdView$4(adView));

                adView.tvTitle = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.title, "id"), TextView.class);
                adView.tvContent = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.content, "id"), TextView.class);
                adView.appNameView = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.appName, "id"), TextView.class);
                adView.iconView = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.ivImage, "id"), ImageView.class);
                adView.videoContainer = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.videoContainer, "id"), FrameLayout.class);
                adView.gifImage1 = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.gifView, "id"), GifView.class);
                adView.gifImage2 = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.secondGifView, "id"), GifView.class);
                adView.gifImage3 = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.thirdGifView, "id"), GifView.class);
                adView.progressLayout = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.progressLayout, "id"), LinearLayout.class);
                adView.progressBar = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.progressBar, "id"), ProgressBar.class);
                adView.progressText = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.tvProgress, "id"), TextView.class);
                adView.actionLayout = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.buttonLayout, "id"), LinearLayout.class);
                adView.actionIcon = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.ivAction, "id"), ImageView.class);
                adView.actionText = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.tvAction, "id"), TextView.class);
                // The action button is optional in a layout; without it, its touch and click
                // handling is skipped. render() still uses actionText unchecked in the image
                // callback.
                if (adView.actionText != null) {
                    adView.actionText.setOnTouchListener(new NativeExpressAdView$5(adView));
                    adView.actionText.setOnClickListener(new NativeExpressAdView$6(adView));
                }

                // Every branch assigns the same fields from the entity, so all types get the same
                // data.
                switch (adView.adType) {
                    case "160":
                        adView.title = adView.adEntity.getTitle();
                        adView.desc = adView.adEntity.getDesc();
                        adView.videoUrl = adView.adEntity.getVideo();
                        adView.setImageUrl(adView.adEntity.getPic());
                        adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());

                        break;
                    case "170":
                        adView.title = adView.adEntity.getTitle();
                        adView.desc = adView.adEntity.getDesc();
                        adView.videoUrl = adView.adEntity.getVideo();
                        adView.setImageUrl(adView.adEntity.getPic());
                        adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());

                        break;
                    case "255":
                        adView.title = adView.adEntity.getTitle();
                        adView.desc = adView.adEntity.getDesc();
                        adView.videoUrl = adView.adEntity.getVideo();
                        adView.setImageUrl(adView.adEntity.getPic());
                        adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());

                        break;
                    case "250":
                    case "260":
                        adView.title = adView.adEntity.getTitle();
                        adView.desc = adView.adEntity.getDesc();
                        adView.videoUrl = adView.adEntity.getVideo();
                        adView.setImageUrl(adView.adEntity.getPic());
                        adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());
                        break;
                    case "230":
                    case "240":
                        adView.title = adView.adEntity.getTitle();
                        adView.desc = adView.adEntity.getDesc();
                        adView.videoUrl = adView.adEntity.getVideo();
                        adView.setImageUrl(adView.adEntity.getPic());
                        adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());
                        break;
                    default:
                        adView.title = adView.adEntity.getTitle();
                        adView.desc = adView.adEntity.getDesc();
                        adView.videoUrl = adView.adEntity.getVideo();
                        adView.setImageUrl(adView.adEntity.getPic());
                        adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());
                        break;
                }

                // The item takes its type from the list, not from adView.adType, so a type that
                // fell back to "100" keeps its original string here.
                AdItem adItem = new AdItem();
                adItem.adType = listEntity.getAd_type();
                adItem.adView = adView;
                this.this$0.adItems.add(adItem);


                // onAdLoaded fires after the item is added, so getItems() already holds the new
                // view when the listener sees it.
                if (this.this$0.adListener != null) {
                    this.this$0.adListener.onAdLoaded(this$0);
                } else {
                    LogUtil.d("native ad listener no");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.this$0.adListener != null) {
                this.this$0.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
            }
        }

    }
}
