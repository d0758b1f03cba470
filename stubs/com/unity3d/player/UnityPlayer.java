// Stand-in for Unity's player (the engine, not rebuilt): whoever plays the engine's part sets
// currentActivity, and a message to the game is only logged, under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;


	public static void UnitySendMessage( String gameObject, String methodName, String message )
	{
		Log.i( "Unity", gameObject + "." + methodName + "(" + message + ")" );
	}
}
