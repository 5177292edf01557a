// Stand-in for the Unity player (com.unity3d.player.UnityPlayer), which the Unity export provides.
// It prints the command line the activity starts it with and each message sent to the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity, String commandLine) {
        currentActivity = activity;
        System.out.println("UnityPlayer command line: " + commandLine);
    }

    /**
     * Prints the game object, method and message on one line, as the game would receive them.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
