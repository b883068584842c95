package game.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates the application before each test, so its start-up has already run by the
 * time the test method begins.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest {
    @BeforeClass
    public static void resetUmeng() {
        // The counters are static, so they are zeroed before the application starts; the checks
        // below then expect exactly one start each.
        UMConfigure.initCount = 0;
        UMGameAgent.initCount = 0;
    }

    @Test
    public void startsUmengOnceAndReportsEverySession() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        assertEquals(1, UMConfigure.initCount);
        assertEquals(1, UMGameAgent.initCount);
        assertEquals("5f881b4e3be2aae22be5f039", UMConfigure.appKey);
        assertEquals("official", UMConfigure.channel);
        assertTrue(UMConfigure.encryptEnabled);
        assertFalse(UMConfigure.logEnabled);
        assertEquals(MobclickAgent.PageMode.MANUAL, MobclickAgent.pageMode);

        // Drops whatever start-up recorded, so only this activity's resume and pause are compared.
        UMGameAgent.sessions.clear();
        // setup() runs create, start and resume, which logs the resume; pause() then logs the
        // pause.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause();
        String name = UnityPlayerActivity.class.getName();
        assertEquals(Arrays.asList("resume " + name, "pause " + name), UMGameAgent.sessions);
    }
}
