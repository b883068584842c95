// Stand-in for the Unity engine's launcher activity: it renders nothing and sets UnityPlayer.currentActivity
// in onCreate, as the engine does before C# calls a plug-in.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
