package com.calbetor.sdk.core.inner.base.core.nativevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import adserver.AdServerStandIn;

/** Splash video views as the splash ad builds them: the first-frame cover, auto-play of the visible one, fullscreen and back. */
@RunWith(RobolectricTestRunner.class)
public class JMSplashVideoViewTest extends SdkTestSupport {
    private Activity activity;
    private FrameLayout top;
    private FrameLayout bottom;
    private final List<String> ready = SdkTestSupport.newLog();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 320x470 screen shows all of the top box and less than half of the bottom one.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new FrameLayout(activity);
        bottom = new FrameLayout(activity);
        // Heights 350 + 300 = 650 on a 470 screen: top shows all 350 and bottom shows 120 of its
        // 300.
        root.addView(top, ViewGroup.LayoutParams.MATCH_PARENT, 350);
        root.addView(bottom, ViewGroup.LayoutParams.MATCH_PARENT, 300);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        // Gone views leave the auto-play manager, which outlives the test.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
    }

    /** A splash video view over a cached video, set up as the splash ad does it. */
    private JMSplashVideoView splash(FrameLayout box, final String name) throws Exception {
        // Name plus nanoTime makes each view's URL unique, so the views' frames and covers never
        // meet.
        String video = "http://" + AdServerStandIn.HOST + ":6800/files/video.mp4?" + name + System.nanoTime();
        AdEntity entity = AdListParser.parse("{\"ads\":[{\"video\":\"" + video + "\",\"video_cover_start_m\":[\"http://"
                + AdServerStandIn.HOST + ":6800/track/cover_" + name + "\"]}]}").getAdEntityList().get(0);
        // A 32x18 first frame under the URL, from which the cover is made.
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<String, String>(), 1L,
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        JMSplashVideoView view = new JMSplashVideoView(activity);
        box.addView(view, new FrameLayout.LayoutParams(-1, -1));
        LinkedHashMap<String, String> urls = new LinkedHashMap<>();
        // The view plays the locally cached copy, so player media info is keyed by this path.
        urls.put("splash", SdkContext.getCacheManager().getLocalPath(video));
        view.setUp(new VideoSource(urls, "splash"), 0);
        view.setIsMuteStart(true);
        view.setClickJumpToLocation(false);
        view.setAutoPlay(true);
        // Records the name when the splash ad reports itself ready.
        view.setAdEntity4Splash(entity, () -> ready.add(name));
        return view;
    }

    @Test
    public void theCoverShowsUntilAutoPlayHasTheVisibleViewPlaying() throws Exception {
        JMSplashVideoView shown = splash(top, "top");
        JMSplashVideoView covered = splash(bottom, "bottom");
        // Both views must be ready and each cover tracker hit once before visibility changes.
        SdkTestSupport.waitFor(() -> ready.size() == 2 && server.bodiesOf("/track/cover_bottom").size() == 1
                && server.bodiesOf("/track/cover_top").size() == 1);
        assertEquals(1, server.bodiesOf("/track/cover_top").size());

        // Making the window visible runs the auto-play check. The settle lets it act.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        SdkTestSupport.settle(100);

        // Only the fully visible top view starts. The mostly hidden bottom one stays idle.
        assertEquals(JMVideoAbstract.STATE_PREPARING, shown.getState());
        assertSame(shown.viewContainer, shown.textureView.getParent());
        assertEquals(JMVideoAbstract.STATE_NORMAL, covered.getState());

        // Once frames render, the next auto-play check takes the cover away.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // 3000 ms of video that reports rendering start 10 ms in.
        media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Keyed by the URL the view actually opens, or the player would not find this media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(String.valueOf(shown.jzDataSource.getCurrentUrl())), media);
        // The player starts only once a surface exists. 320x350 matches the top box.
        shown.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 350);
        // 1100 ms of looper time covers prepare, rendering start and a further auto-play check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(JMVideoAbstract.STATE_PLAYING, shown.getState());
        assertEquals(View.GONE, shown.findViewById(Utils.getId(ResourceLookup.ViewIds.coverImageId, "id")).getVisibility());
    }

    @Test
    public void aPlayingViewGoesFullscreenAndBackPressReturnsIt() throws Exception {
        JMSplashVideoView view = splash(top, "full");
        view.startVideoAfterPreloading();

        view.gotoScreenFullscreen();
        // Fullscreen moves the view itself into the decor view, out of the top box.
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        assertNotSame(view, top.getChildAt(0));
        assertEquals(JMVideoAbstract.SCREEN_FULLSCREEN, view.screen);
        // Fullscreen it starts at the top edge of the screen and is shown whole.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(470, view.getShowHeight());

        // Back is consumed only while fullscreen. Once normal, a second press returns false.
        assertTrue(view.backPress());
        assertSame(top, view.getParent());
        // After return the box holds exactly one child, the view.
        assertEquals(1, top.getChildCount());
        assertEquals(JMVideoAbstract.SCREEN_NORMAL, view.screen);
        assertFalse(view.backPress());
    }
}
