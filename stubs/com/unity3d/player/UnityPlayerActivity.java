// Stand-in for the Unity player activity (com.unity3d.player.UnityPlayerActivity) of the Unity
// export: a plain Activity that, as the real player does at start, passes its command line (the
// launch intent's "unity" extra) through updateUnityCommandLineArguments and starts the player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this, updateUnityCommandLineArguments(getIntent().getStringExtra("unity")));
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
