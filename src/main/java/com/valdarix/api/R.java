package com.valdarix.api;

public final class R {
    public static final class attr {
        /**  The drawable to show as a dot when it is active. 
         */
        public static int activeDot=0x7f010013;
        /**  Default image to display while Bitmap is loading. 
         */
        public static int defaultSrc=0x7f01000f;
        /**  The drawable that would like to be drawn between items in the list. Can be a color or a drawable resource.
         */
        public static int dividerDrawable=0x7f010008;
        /**  The thickness (in pixels) of the divider between items in the list. 
         */
        public static int dividerWidth=0x7f010009;
        /**  The number of dots. 
         */
        public static int dotCount=0x7f010012;
        /**  The drawable for small inactive dots. 
         */
        public static int dotDrawable=0x7f010014;
        /**  The space between dot drawables in pixels. 
         */
        public static int dotSpacing=0x7f010015;
        public static int dotType=0x7f010017;
        /**  The drawable of the item. 
         */
        public static int drawable=0x7f010003;
        /**  If the item is enabled. 
         */
        public static int enabled=0x7f010000;
        /**  Specifies the gravity for the indicators. For horizontal indicators specify left, center_horizontal or right. For vertical indicators use top, center_vertical or bottom. 
         */
        public static int gravity=0x7f010016;
        /**  The ActionBar's Home Drawable. 
         */
        public static int homeDrawable=0x7f01000d;
        /**  The display density of the resource (image). 
         */
        public static int inDensity=0x7f010011;
        /**  Whether the item is in progress. 
         */
        public static int isInProgress=0x7f010002;
        /**  Maximum number of ActionBar Items that should fit in the ActionBar. 
         */
        public static int maxItems=0x7f01000e;
        /**  The optional reference to the SegmentedBar component that controls this host. 
         */
        public static int segmentedBar=0x7f01000a;
        /**  The optional reference to the content view for this host component. 
         */
        public static int segmentedContentView=0x7f01000b;
        /**  The ActionBar's title. 
         */
        public static int title=0x7f01000c;
        /**  The item subtext. 
         */
        public static int subtext=0x7f010005;
        /**  The item subtitle. 
         */
        public static int subtitle=0x7f010004;
        /**  The item text. 
         */
        public static int text=0x7f010001;
        /**  The item thumbnail. 
         */
        public static int thumbnail=0x7f010006;
        /**  The URL of the thumbnail to be downloaded. If the thumbnail attribute has a valid Drawable, this attribute should be empty. 
         */
        public static int thumbnailURL=0x7f010007;
        /**  The URL of the image to be downloaded. 
         */
        public static int url=0x7f010010;
    }
    public static final class drawable {
        public static int back=0x7f020000;
        public static int btn_action=0x7f020001;
        public static int valdarix_ic_back=0x7f020002;
        public static int valdarix_ic_net_error=0x7f020003;
        public static int ic_ad_close=0x7f020004;
        public static int ic_ad_close_outview=0x7f020005;
        public static int ic_ad_skip=0x7f020006;
        public static int ic_video_close=0x7f020007;
        public static int ic_video_mute=0x7f020008;
        public static int ic_video_unmute=0x7f020009;
        public static int install_bn_normal_bg_img=0x7f02000a;
    }
    public static final class id {
        public static int hdpi=0x7f060000;
        public static int ldpi=0x7f060001;
        public static int mdpi=0x7f060002;
        public static int xhdpi=0x7f060003;
        public static int bottom=0x7f060004;
        public static int center=0x7f060005;
        public static int center_horizontal=0x7f060006;
        public static int center_vertical=0x7f060007;
        public static int left=0x7f060008;
        public static int right=0x7f060009;
        public static int top=0x7f06000a;
        public static int multiple=0x7f06000b;
        public static int single=0x7f06000c;
        public static int act_main=0x7f06000d;
    }
    public static final class layout {
        public static int video_act_main=0x7f030000;
    }
    public static final class string {
        public static int valdarix_close=0x7f050002;
        /**  default feedback title 
         */
        public static int valdarix_feedbacktitle=0x7f050001;
        /**  default know content 
         */
        public static int valdarix_know=0x7f050003;
        /**  default net error content 
         */
        public static int valdarix_net_error=0x7f050000;
        public static int hint=0x7f050005;
        public static int no_app=0x7f050004;
        public static int no_market_hint=0x7f050006;
    }
    public static final class styleable {
        /**  Attributes of the action bar. 
         */
        public static final int[] ActionBar={
            0x7f010008,
            0x7f010009,
            0x7f01000c,
            0x7f01000d,
            0x7f01000e
        };
        /**  The drawable that would like to be drawn between items in the list. 
         */
        public static int ActionBar_dividerDrawable=0;
        /**  The thickness (in pixels) of the divider between items in the list. 
         */
        public static int ActionBar_dividerWidth=1;
        /**  The ActionBar's title. 
         */
        public static int ActionBar_title=2;
        /**  The ActionBar's Home Drawable. 
         */
        public static int ActionBar_homeDrawable=3;
        /**  Maximum number of ActionBar Items that should fit in the ActionBar. 
         */
        public static int ActionBar_maxItems=4;
        /**  Attributes that can be used with an AsyncImageView. 
         */
        public static final int[] AsyncImageView={
            0x7f01000f,
            0x7f010010,
            0x7f010011
        };
        /**  Default image to display while Bitmap is loading. 
         */
        public static int AsyncImageView_defaultSrc=0;
        /**  The URL of the image to be downloaded. 
         */
        public static int AsyncImageView_url=1;
        /**  The display density of the resource (image). 
         */
        public static int AsyncImageView_inDensity=2;
        /**  Attributes that can be used with a DescriptionItem. 
         */
        public static final int[] DescriptionItem={
        };
        /**  Attributes that can be used with a DrawableItem. 
         */
        public static final int[] DrawableItem={
            0x7f010003
        };
        /**  The drawable of the item. 
         */
        public static int DrawableItem_drawable=0;
        /**  Attributes that can be used with a Item. 
         */
        public static final int[] Item={
            0x7f010000
        };
        /**  If the item is enabled. 
         */
        public static int Item_enabled=0;
        /**  Attributes that can be used with a LongTextItem. 
         */
        public static final int[] LongTextItem={
        };
        /**  Attributes that can be used with a PageIndicator. 
         */
        public static final int[] PageIndicator={
            0x7f010012,
            0x7f010013,
            0x7f010014,
            0x7f010015,
            0x7f010016,
            0x7f010017
        };
        /**  The drawable to show as a dot when it is active. 
         */
        public static int PageIndicator_activeDot=1;
        /**  The number of dots. 
         */
        public static int PageIndicator_dotCount=0;
        /**  The drawable for small inactive dots. 
         */
        public static int PageIndicator_dotDrawable=2;
        /**  The space between dot drawables in pixels. 
         */
        public static int PageIndicator_dotSpacing=3;
        /**  Specifies the gravity for the indicators. 
         */
        public static int PageIndicator_gravity=4;
        public static int PageIndicator_dotType=5;
        /**  Attributes that can be used with a ProgressItem. 
         */
        public static final int[] ProgressItem={
            0x7f010002
        };
        /**  Whether the item is in progress. 
         */
        public static int ProgressItem_isInProgress=0;
        /**  Attributes for a SegmentedBar. 
         */
        public static final int[] SegmentedBar={
            0x7f010008,
            0x7f010009
        };
        /**  The drawable that would like to be drawn between items in the list. 
         */
        public static int SegmentedBar_dividerDrawable=0;
        /**  The thickness (in pixels) of the divider between items in the list. 
         */
        public static int SegmentedBar_dividerWidth=1;
        /**  Attributes for a SegmentedHost. 
         */
        public static final int[] SegmentedHost={
            0x7f01000a,
            0x7f01000b
        };
        /**  The optional reference to the SegmentedBar component that controls this host. 
         */
        public static int SegmentedHost_segmentedBar=0;
        /**  The optional reference to the content view for this host component. 
         */
        public static int SegmentedHost_segmentedContentView=1;
        /**  Attributes that can be used with a SeparatorItem. 
         */
        public static final int[] SeparatorItem={
        };
        /**  Attributes that can be used with a SubtextItem. 
         */
        public static final int[] SubtextItem={
            0x7f010005
        };
        /**  The item subtext. 
         */
        public static int SubtextItem_subtext=0;
        /**  Attributes that can be used with a SubtitleItem. 
         */
        public static final int[] SubtitleItem={
            0x7f010004
        };
        /**  The item subtitle. 
         */
        public static int SubtitleItem_subtitle=0;
        /**  Attributes that can be used with a TextItem. 
         */
        public static final int[] TextItem={
            0x7f010001
        };
        /**  The item text. 
         */
        public static int TextItem_text=0;
        /**  Attributes that can be used with a ThumbnailItem. 
         */
        public static final int[] ThumbnailItem={
            0x7f010006,
            0x7f010007
        };
        /**  The item thumbnail. 
         */
        public static int ThumbnailItem_thumbnail=0;
        /**  The URL of the thumbnail to be downloaded. 
         */
        public static int ThumbnailItem_thumbnailURL=1;
    }
    public static final class xml {
        public static int valdarix_network_security_config=0x7f040000;
        public static int valdarix_provider_path=0x7f040001;
    }
}
