package com.calbetor.sdk.core.inner.sdk.resource;

/**
 * Names of the SDK's layouts and view ids, looked up at runtime through
 * {@code Utils.getId(name, "layout"/"id")}; each name is a resource shipped in src/main/res.
 */
public final class ResourceLookup {
    /**
     * Each value must equal a file name in res/layout; lookup goes by string, so a rename there
     * only fails at runtime.
     */
    public static final String drawLayoutName = "jm_draw_video";
    public static final String SPLASH_LAYOUT = "jm_splash";
    /**
     * The number suffixes lie in the native express ad_type range 160..260; LAYOUT_DEFAULT carries
     * no number.
     */
    public static final String LAYOUT_160 = "jm_native_160";
    public static final String LAYOUT_170 = "jm_native_170";
    public static final String LAYOUT_180 = "jm_native_180";
    public static final String LAYOUT_190 = "jm_native_190";
    public static final String LAYOUT_200 = "jm_native_200";
    public static final String LAYOUT_210 = "jm_native_210";
    public static final String LAYOUT_220 = "jm_native_220";
    public static final String LAYOUT_225 = "jm_native_225";
    public static final String LAYOUT_230 = "jm_native_230";
    public static final String LAYOUT_240 = "jm_native_240";
    public static final String LAYOUT_250 = "jm_native_250";
    public static final String LAYOUT_255 = "jm_native_255";
    public static final String LAYOUT_DEFAULT = "jm_native_default";
    public static final String browserLayout = "jm_browser";
    public static final String topBarLayout = "jm_top_bar";
    public static final String splashVideoLayout = "jm_splash_video";
    public static final String videoContainerLayout = "jm_video_container";

    /** Ids of the draw-video layout. */
    public static final class ResourceIds {
        /**
         * Looked up with type "id", so each name must exist as an id in jm_draw_video.
         */
        public static final String container = "jm_draw_container";
        public static final String bottomLayout = "jm_draw_bottom";
        public static final String adImage = "jm_draw_image";
        public static final String title = "jm_draw_title";
        public static final String adScore = "jm_draw_score";
        public static final String logo = "jm_draw_logo";
        public static final String actionText = "jm_draw_action_text";
        public static final String adGo = "jm_draw_go";
    }

    /** Ids of the native layouts, the browser page and the splash layout. */
    public static final class Ids {
        /**
         * Shared by the native layouts, jm_browser and jm_splash, so renaming one means editing
         * every layout that uses it.
         */
        public static final String adContainer = "jm_ad_container";
        public static final String adLogo = "jm_ad_logo";
        public static final String ivClose = "jm_close_image";
        public static final String title = "jm_title";
        public static final String content = "jm_content";
        public static final String appName = "jm_app_name";
        public static final String ivImage = "jm_icon";
        public static final String videoContainer = "jm_video_frame";
        public static final String gifView = "jm_gif1";
        public static final String secondGifView = "jm_gif2";
        public static final String thirdGifView = "jm_gif3";
        public static final String progressLayout = "jm_progress_layout";
        public static final String progressBar = "jm_progress_bar";
        public static final String tvProgress = "jm_progress_text";
        public static final String buttonLayout = "jm_action_layout";
        public static final String ivAction = "jm_action_icon";
        public static final String tvAction = "jm_action_text";
        public static final String webContainer = "jm_web_container";
        public static final String webBack = "jm_web_back";
        public static final String webClose = "jm_web_close";
        public static final String webTitle = "jm_web_title";
        public static final String splashContainer = "jm_splash_container";
        public static final String splashCountDown = "jm_splash_count_down";
        public static final String splashSkip = "jm_splash_skip";
        public static final String splashLogo = "jm_splash_logo";
    }

    /** Ids of the reward top bar and the splash video layout. */
    public static final class ViewIds {
        /**
         * The first five belong to jm_top_bar, the last three to jm_splash_video.
         */
        public static final String muteImage = "jm_mute_image";
        public static final String countDownText = "jm_count_down_text";
        public static final String countdownView = "jm_countdown_view";
        public static final String rewardText = "jm_reward_text";
        public static final String closeImage = "jm_top_close";
        public static final String containerId = "jm_splash_video_container";
        public static final String coverImageId = "jm_splash_video_cover";
        public static final String playButtonId = "jm_splash_video_play";
    }

    /** Ids of the video container layout. */
    public static final class VideoContainerIds {
        /**
         * These names must exist as ids in jm_video_container.
         */
        public static final String surfaceContainer = "jm_surface_container";
        public static final String videoCover = "jm_video_cover";
        public static final String videoPlay = "jm_video_play";
    }
}
