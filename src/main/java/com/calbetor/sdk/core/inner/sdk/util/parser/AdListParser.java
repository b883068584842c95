package com.calbetor.sdk.core.inner.sdk.util.parser;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.AdListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses an ad response's ad_info (the slot's jsonString, or dataJson) into an AdListEntity.
 * The format, one JSON object:
 * <pre>
 * {
 *   "ad_type": "290",                 string: 290 splash, 300/301 interstitial, 302 full-screen video,
 *                                     310 reward video, 320 draw, 160..260 native express, any for feed/data
 *   "ads": [                          the creatives; most ad types show only the first
 *     {
 *       "creative_id": "c1", "mtype": "1" (1 image/video, 2 html, 3 none),
 *       "title": "", "desc": "", "logo": "url", "video": "url", "html": "",
 *       "click_button_text": "", "app_star": "4.5", "app_score": "", "comments": "",
 *       "feed_progress_type": 0, "mute": false, "auto_play": true,
 *       "pic": ["url", ...],
 *       "ad_action": {"action": "1" (1 browser, 2 download, 3 GDT click resolve, 4 deeplink),
 *                     "link": "url", "deeplink": "scheme://..."},
 *       "apk_info": {"icon": "url", "name": "", "pkg": "", "size": ""},
 *       "cm": [], "creativeview": [], "vm": [], "deeplink_succ_urls": [],   tracker URL lists
 *       "video_loaded": [], "video_start": [], "video_pause": [], "video_error": [],
 *       "video_complete": [], "video_skip": [], "video_first_play": [], "video_mid_play": [],
 *       "video_third_play": [], "video_mute": [], "video_unmute": [],
 *       "video_cover_start_m": [], "video_cover_end_m": [],
 *       "video_cover_start": "url", "video_cover_end": "url"
 *     }
 *   ]
 * }
 * </pre>
 * Absent strings stay null, absent URL lists become empty lists.
 */
public final class AdListParser {

    public AdListParser() {
    }

    /**
     * A missing or non-array "ads" key gives an empty list; malformed JSON throws JSONException.
     */
    public static AdListEntity parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AdListEntity listEntity = new AdListEntity();
        // An absent key gives null; a present value is turned into a string, so the number 290
        // becomes "290".
        listEntity.setAd_type(root.optString("ad_type", null));
        List<AdEntity> ads = new ArrayList<>();
        JSONArray array = root.optJSONArray("ads");
        // getJSONObject throws on a non-object element, failing the whole parse rather than
        // skipping that element.
        for (int i = 0; array != null && i < array.length(); i++) {
            ads.add(parseAd(array.getJSONObject(i)));
        }
        listEntity.setAdEntityList(ads);
        return listEntity;
    }

    private static AdEntity parseAd(JSONObject adJson) {
        AdEntity ad = new AdEntity();
        ad.setCreative_id(adJson.optString("creative_id", null));
        ad.setMtype(adJson.optString("mtype", null));
        ad.setTitle(adJson.optString("title", null));
        ad.setDesc(adJson.optString("desc", null));
        ad.setLogo(adJson.optString("logo", null));
        ad.setVideo(adJson.optString("video", null));
        ad.setHtml(adJson.optString("html", null));
        ad.setClick_button_text(adJson.optString("click_button_text", null));
        ad.setApp_star(adJson.optString("app_star", null));
        ad.setApp_score(adJson.optString("app_score", null));
        ad.setComments(adJson.optString("comments", null));
        ad.setVideo_cover_start(adJson.optString("video_cover_start", null));
        ad.setVideo_cover_end(adJson.optString("video_cover_end", null));
        // An absent or non-numeric feed_progress_type gives 0.
        ad.setFeed_progress_type(adJson.optInt("feed_progress_type", 0));
        // mute and auto_play both default to false when absent.
        ad.setMute(adJson.optBoolean("mute", false));
        ad.setAutoPlay(adJson.optBoolean("auto_play", false));
        ad.setPic(list(adJson, "pic"));
        ad.setCm(list(adJson, "cm"));
        ad.setCreativeview(list(adJson, "creativeview"));
        ad.setVm(list(adJson, "vm"));
        ad.setDeeplink_succ_urls(list(adJson, "deeplink_succ_urls"));
        ad.setVideo_loaded(list(adJson, "video_loaded"));
        ad.setVideo_start(list(adJson, "video_start"));
        ad.setVideo_pause(list(adJson, "video_pause"));
        ad.setVideo_error(list(adJson, "video_error"));
        ad.setVideo_complete(list(adJson, "video_complete"));
        ad.setVideo_skip(list(adJson, "video_skip"));
        ad.setVideo_first_play(list(adJson, "video_first_play"));
        ad.setVideo_mid_play(list(adJson, "video_mid_play"));
        ad.setVideo_third_play(list(adJson, "video_third_play"));
        ad.setVideo_mute(list(adJson, "video_mute"));
        ad.setVideo_unmute(list(adJson, "video_unmute"));
        ad.setVideo_cover_start_m(list(adJson, "video_cover_start_m"));
        ad.setVideo_cover_end_m(list(adJson, "video_cover_end_m"));
        // ad_action and apk_info stay null when absent or not objects, so readers must check them.
        JSONObject action = adJson.optJSONObject("ad_action");
        if (action != null) {
            AdEntity.AdActionBean bean = new AdEntity.AdActionBean();
            bean.setAction(action.optString("action", null));
            bean.setLink(action.optString("link", null));
            bean.setDeeplink(action.optString("deeplink", null));
            ad.setAd_action(bean);
        }
        JSONObject apk = adJson.optJSONObject("apk_info");
        if (apk != null) {
            AdEntity.ApkInfoBean bean = new AdEntity.ApkInfoBean();
            bean.setIcon(apk.optString("icon", null));
            bean.setName(apk.optString("name", null));
            bean.setPkg(apk.optString("pkg", null));
            bean.setSize(apk.optString("size", null));
            ad.setApk_info(bean);
        }
        return ad;
    }

    /**
     * Never returns null: an absent or non-array key gives an empty list.
     */
    private static List<String> list(JSONObject adJson, String key) {
        List<String> urls = new ArrayList<>();
        JSONArray array = adJson.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element becomes a string, so the list keeps the array's length and order.
            urls.add(array.optString(i));
        }
        return urls;
    }
}
