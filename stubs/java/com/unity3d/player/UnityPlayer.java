// Stand-in for the Unity engine (com.unity3d.player.UnityPlayer): only the activity that plug-ins reach.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
