package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zenbevio.Vibration.UnityVibration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start 1: the game as a device starts it (Robolectric is the Android host), then Unity's call into the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        // The application class is created from the manifest before the test runs. The Umeng
        // fields below are static fields, printed as they stand after that.
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("1. application " + app.getClass().getName() + " created from the manifest");
        System.out.println("   Umeng init: key=" + UMConfigure.appKey + " channel=" + UMConfigure.channel
                + " log=" + UMConfigure.logEnabled + " encrypt=" + UMConfigure.encryptEnabled
                + " pageMode=" + MobclickAgent.pageMode + " UMGameAgent.init x" + UMGameAgent.initCount);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("2. launcher activity " + launcher.getComponent().getClassName());
        // Uses the manifest's launch intent. setup() takes the activity through create, start and
        // resume before currentActivity is read.
        Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        System.out.println("   UnityPlayer.currentActivity = " + UnityPlayer.currentActivity.getClass().getName());
        System.out.println("   Umeng sessions: " + UMGameAgent.sessions);
        UnityVibration.GetInstance().Vibrate(300, 180);
        // Runs the vibration posted to the main looper, so the shadow below reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the vibrator from UnityPlayer.currentActivity, the same activity the launch intent
        // built.
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        System.out.println("3. Unity: UnityVibration.GetInstance().Vibrate(300, 180) -> vibrating="
                + shadowOf(vibrator).isVibrating() + " for " + shadowOf(vibrator).getMilliseconds() + " ms");
    }
}
