package com.zenbevio.Vibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityVibrationTest {
    /**
     * The vibrator comes from the set-up activity's system service. The shadow's hasVibrator flag
     * decides which case each test sees.
     */
    private Vibrator startUnity(boolean hasVibrator) {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        shadowOf(vibrator).setHasVibrator(hasVibrator);
        return vibrator;
    }

    @Test
    public void vibratesForTheGivenLength() {
        Vibrator vibrator = startUnity(true);
        UnityVibration.GetInstance().Vibrate(120, 200);
        // Runs anything Vibrate posted to the main looper before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        // The expected 120 ms is Vibrate's first argument. The second argument, 200, does not
        // appear as the length.
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void noVibratorNoVibration() {
        Vibrator vibrator = startUnity(false);
        UnityVibration.GetInstance().Vibrate(120, 200);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
