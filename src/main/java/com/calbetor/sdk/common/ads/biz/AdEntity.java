package com.calbetor.sdk.common.ads.biz;

import java.io.Serializable;
import java.util.List;

/**
 * One creative of an ad response's ad_info, named as the server names its fields. The SDK also keeps
 * here what it sets locally: the click id, ad_type 1 for native views, and mute and auto-play.
 * Serializable because it travels in an Intent to the in-app browser.
 */
public class AdEntity implements Serializable {

    /**
     * Field names are the server's own keys, kept as they are, underscores included.
     */
    private String creative_id;
    /**
     * Set locally by the SDK, not taken from the creative data.
     */
    private String clickid;
    private String mtype;
    private String title;
    private String desc;
    private String logo;
    private String video;
    private String html;
    private String click_button_text;
    private String app_star;
    /**
     * Score and star rating are strings, as the server sends them, and need parsing before any
     * numeric use.
     */
    private String app_score;
    private String comments;
    private String video_cover_start;
    private String video_cover_end;
    /**
     * Each list stays null when the server leaves its key out, so check before iterating. Declared
     * as List, so the list actually stored must itself be Serializable (ArrayList is) for the
     * entity to go into an Intent.
     */
    private List<String> pic;
    private List<String> cm;
    private List<String> creativeview;
    private List<String> vm;
    private List<String> deeplink_succ_urls;
    private List<String> video_loaded;
    private List<String> video_start;
    private List<String> video_pause;
    private List<String> video_error;
    private List<String> video_complete;
    private List<String> video_skip;
    private List<String> video_first_play;
    private List<String> video_mid_play;
    private List<String> video_third_play;
    private List<String> video_mute;
    private List<String> video_unmute;
    private List<String> video_cover_start_m;
    private List<String> video_cover_end_m;
    /**
     * An int here, while AdListEntity keeps ad_type as a String. The SDK sets 1 for native views.
     */
    private int ad_type;
    private int feed_progress_type;
    /**
     * Mute and autoPlay are set locally, not read from ad_info. Both are false until set.
     */
    private boolean mute;
    private boolean autoPlay;
    /**
     * Both nested beans stay null when the response lacks them. Like every field, they must stay
     * Serializable, or the Intent to the in-app browser fails.
     */
    private AdActionBean ad_action;
    private ApkInfoBean apk_info;

    public String getCreative_id() {
        return creative_id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getClick_button_text() {
        return click_button_text;
    }

    public void setClick_button_text(String click_button_text) {
        this.click_button_text = click_button_text;
    }

    public String getApp_star() {
        return app_star;
    }

    public void setApp_star(String app_star) {
        this.app_star = app_star;
    }

    public String getApp_score() {
        return app_score;
    }

    public void setApp_score(String app_score) {
        this.app_score = app_score;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getVideo_cover_start() {
        return video_cover_start;
    }

    public void setVideo_cover_start(String video_cover_start) {
        this.video_cover_start = video_cover_start;
    }

    public String getVideo_cover_end() {
        return video_cover_end;
    }

    public void setVideo_cover_end(String video_cover_end) {
        this.video_cover_end = video_cover_end;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public List<String> getCm() {
        return cm;
    }

    public void setCm(List<String> cm) {
        this.cm = cm;
    }

    public List<String> getCreativeview() {
        return creativeview;
    }

    public void setCreativeview(List<String> creativeview) {
        this.creativeview = creativeview;
    }

    public List<String> getVm() {
        return vm;
    }

    public void setVm(List<String> vm) {
        this.vm = vm;
    }

    public List<String> getDeeplink_succ_urls() {
        return deeplink_succ_urls;
    }

    public void setDeeplink_succ_urls(List<String> deeplink_succ_urls) {
        this.deeplink_succ_urls = deeplink_succ_urls;
    }

    public List<String> getVideo_loaded() {
        return video_loaded;
    }

    public void setVideo_loaded(List<String> video_loaded) {
        this.video_loaded = video_loaded;
    }

    public List<String> getVideo_start() {
        return video_start;
    }

    public void setVideo_start(List<String> video_start) {
        this.video_start = video_start;
    }

    public List<String> getVideo_pause() {
        return video_pause;
    }

    public void setVideo_pause(List<String> video_pause) {
        this.video_pause = video_pause;
    }

    public List<String> getVideo_error() {
        return video_error;
    }

    public void setVideo_error(List<String> video_error) {
        this.video_error = video_error;
    }

    public List<String> getVideo_complete() {
        return video_complete;
    }

    public void setVideo_complete(List<String> video_complete) {
        this.video_complete = video_complete;
    }

    public List<String> getVideo_skip() {
        return video_skip;
    }

    public void setVideo_skip(List<String> video_skip) {
        this.video_skip = video_skip;
    }

    public List<String> getVideo_first_play() {
        return video_first_play;
    }

    public void setVideo_first_play(List<String> video_first_play) {
        this.video_first_play = video_first_play;
    }

    public List<String> getVideo_mid_play() {
        return video_mid_play;
    }

    public void setVideo_mid_play(List<String> video_mid_play) {
        this.video_mid_play = video_mid_play;
    }

    public List<String> getVideo_third_play() {
        return video_third_play;
    }

    public void setVideo_third_play(List<String> video_third_play) {
        this.video_third_play = video_third_play;
    }

    public List<String> getVideo_mute() {
        return video_mute;
    }

    public void setVideo_mute(List<String> video_mute) {
        this.video_mute = video_mute;
    }

    public List<String> getVideo_unmute() {
        return video_unmute;
    }

    public void setVideo_unmute(List<String> video_unmute) {
        this.video_unmute = video_unmute;
    }

    public List<String> getVideo_cover_start_m() {
        return video_cover_start_m;
    }

    public void setVideo_cover_start_m(List<String> video_cover_start_m) {
        this.video_cover_start_m = video_cover_start_m;
    }

    public List<String> getVideo_cover_end_m() {
        return video_cover_end_m;
    }

    public void setVideo_cover_end_m(List<String> video_cover_end_m) {
        this.video_cover_end_m = video_cover_end_m;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public int getFeed_progress_type() {
        return feed_progress_type;
    }

    public void setFeed_progress_type(int feed_progress_type) {
        this.feed_progress_type = feed_progress_type;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public AdActionBean getAd_action() {
        return ad_action;
    }

    public void setAd_action(AdActionBean ad_action) {
        this.ad_action = ad_action;
    }

    public ApkInfoBean getApk_info() {
        return apk_info;
    }

    public void setApk_info(ApkInfoBean apk_info) {
        this.apk_info = apk_info;
    }

    /**
     * What a click does: action "1" browser, "2" download, "3" GDT resolve, "4" deeplink.
     */
    public static class AdActionBean implements Serializable {
        /**
         * A string compared as "1" to "4", not a number.
         */
        private String action;
        private String link;
        private String deeplink;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }
    }

    /**
     * The app a download creative installs.
     */
    public static class ApkInfoBean implements Serializable {
        /**
         * Mirrors AdApkInfo field for field, yet neither type is assignable to the other, so
         * values have to be copied across.
         */
        private String icon;
        private String name;
        private String pkg;
        private String size;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
