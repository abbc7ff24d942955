package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer (no registry serves Unity): only the members this
 * plug-in calls. A message to a game object is written to the log under the tag "Unity".
 */
public class UnityPlayer {

    /** The game's running activity; UnityPlayerNativeActivity sets it when it is created. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
