package com.calbetor.sdk.common.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.widget.CornerImageView;
import com.calbetor.sdk.common.ads.widget.TopBarLayout;
import com.calbetor.sdk.common.dynamic.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import game.app.startup.R;

/** The SDK's own widgets: a rounded image inside its padding, the reward top bar's skip control at the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aRoundedImageSetAfterLayoutFillsTheAreaInsideThePadding() {
        CornerImageView view = new CornerImageView(activity);
        view.setPadding(10, 10, 10, 10);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // The view is laid out first, so the image is set on a view that already has its size.
        shadowOf(Looper.getMainLooper()).idle();
        // Red left, blue right: scaled to the view, the left of the padded area is red.
        Bitmap image = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.RED);
        image.setPixel(1, 0, Color.BLUE);
        view.setImage(image);
        shadowOf(Looper.getMainLooper()).idle();

        // Real pixels come from the class's native graphics mode.
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // With 10 px padding on a 100 px view, the image spans x 10 to 90. x 15 lies in its left,
        // red half, which runs from 10 to 50.
        assertEquals(Color.RED, shown.getPixel(15, 50));
    }

    @Test
    public void theNewStyleSkipControlShownAtTheEndSkipsWhenTapped() throws Exception {
        Utils.init(activity.getApplication(), true);
        TopBarLayout bar = new TopBarLayout(activity);
        Field isNew = TopBarLayout.class.getDeclaredField("isNew");
        isNew.setAccessible(true);
        // isNew is private, so reflection sets it to select the new-style bar.
        isNew.set(bar, true);
        List<String> log = SdkTestSupport.newLog();
        bar.setListener(SdkTestSupport.recorder(TopBarLayout.TopBarListener.class, log));
        bar.showViewState(true, true, false, true);

        bar.setShowCloseView();
        // A second of main-looper time runs what setShowCloseView posted before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bar.findViewById(R.id.jm_countdown_view).performClick();
        // The tap yields the skip callback and nothing else.
        assertEquals(Arrays.asList("topBarSkipVideo"), log);
    }
}
