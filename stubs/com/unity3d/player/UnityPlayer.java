// Stand-in for the Unity engine's UnityPlayer: no engine runs here. It keeps the activity that the
// game runs in and records every message sent to the game, so the start program prints them and the
// tests read them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message in the order sent: {gameObject, method, argument}. */
    public static final List<String[]> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + argument + ")");
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{gameObject, method, argument});
        }
    }
}
