// Stand-in for Unity's UnityPlayer: the engine that loads this plug-in is not rebuilt here.
// UnitySendMessage logs what would reach the C# side under tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Unity calls the named method on the named scene object instead; tests parse this log
		// line.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
