/*
 * Gives Unity scripts one shared fragment for driving the device vibrator. The first GetInstance
 * call creates it and attaches it to the current Unity activity. Vibrate fetches the vibrator
 * service on each call and picks a vibration call that depends on the API level.
 */
package com.zenbevio.Vibration;

import android.app.Fragment;
import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class UnityVibration extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static UnityVibration instance;
    public static UnityVibration GetInstance() {
        if (UnityVibration.instance == null) {
            UnityVibration.instance = new UnityVibration();
            // Container id 0 attaches the fragment without placing it in any view.
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(0, UnityVibration.instance).commit();
        }
        return UnityVibration.instance;
    }

    public void Vibrate(long milseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // A missing service or a device without a vibrator makes the call do nothing.
        if(vibrator!=null&&vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)    //如果 API level 是大于等于 26 用下面一句的
                vibrator.vibrate(VibrationEffect.createOneShot(milseconds, amplitude));
            else {
                vibrator.vibrate(milseconds);

            }
        }
    }
}
