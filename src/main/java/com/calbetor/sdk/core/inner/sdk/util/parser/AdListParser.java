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

    public static AdListEntity parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AdListEntity listEntity = new AdListEntity();
        listEntity.setAd_type(root.optString("ad_type", null));
        List<AdEntity> ads = new ArrayList<>();
        JSONArray array = root.optJSONArray("ads");
        for (int i = 0; array != null && i < array.length(); i++) {
            ads.add(parseAd(array.getJSONObject(i)));
        }
        listEntity.setAdEntityList(ads);
        return listEntity;
    }

    private static AdEntity parseAd(JSONObject o) {
        AdEntity ad = new AdEntity();
        ad.setCreative_id(o.optString("creative_id", null));
        ad.setMtype(o.optString("mtype", null));
        ad.setTitle(o.optString("title", null));
        ad.setDesc(o.optString("desc", null));
        ad.setLogo(o.optString("logo", null));
        ad.setVideo(o.optString("video", null));
        ad.setHtml(o.optString("html", null));
        ad.setClick_button_text(o.optString("click_button_text", null));
        ad.setApp_star(o.optString("app_star", null));
        ad.setApp_score(o.optString("app_score", null));
        ad.setComments(o.optString("comments", null));
        ad.setVideo_cover_start(o.optString("video_cover_start", null));
        ad.setVideo_cover_end(o.optString("video_cover_end", null));
        ad.setFeed_progress_type(o.optInt("feed_progress_type", 0));
        ad.setMute(o.optBoolean("mute", false));
        ad.setAutoPlay(o.optBoolean("auto_play", false));
        ad.setPic(list(o, "pic"));
        ad.setCm(list(o, "cm"));
        ad.setCreativeview(list(o, "creativeview"));
        ad.setVm(list(o, "vm"));
        ad.setDeeplink_succ_urls(list(o, "deeplink_succ_urls"));
        ad.setVideo_loaded(list(o, "video_loaded"));
        ad.setVideo_start(list(o, "video_start"));
        ad.setVideo_pause(list(o, "video_pause"));
        ad.setVideo_error(list(o, "video_error"));
        ad.setVideo_complete(list(o, "video_complete"));
        ad.setVideo_skip(list(o, "video_skip"));
        ad.setVideo_first_play(list(o, "video_first_play"));
        ad.setVideo_mid_play(list(o, "video_mid_play"));
        ad.setVideo_third_play(list(o, "video_third_play"));
        ad.setVideo_mute(list(o, "video_mute"));
        ad.setVideo_unmute(list(o, "video_unmute"));
        ad.setVideo_cover_start_m(list(o, "video_cover_start_m"));
        ad.setVideo_cover_end_m(list(o, "video_cover_end_m"));
        JSONObject action = o.optJSONObject("ad_action");
        if (action != null) {
            AdEntity.AdActionBean bean = new AdEntity.AdActionBean();
            bean.setAction(action.optString("action", null));
            bean.setLink(action.optString("link", null));
            bean.setDeeplink(action.optString("deeplink", null));
            ad.setAd_action(bean);
        }
        JSONObject apk = o.optJSONObject("apk_info");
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

    private static List<String> list(JSONObject o, String key) {
        List<String> urls = new ArrayList<>();
        JSONArray array = o.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
