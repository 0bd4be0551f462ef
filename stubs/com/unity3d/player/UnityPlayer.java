/*
 * Stand-in for the Unity engine's player: the engine is not rebuilt here. UnitySendMessage logs
 * each message the Java side sends to the engine and keeps it for a caller to read.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Every message sent to the engine, as "object.function(parameter)". */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Unlike Unity, the message reaches no GameObject; it is only logged and recorded.
	 */
	public static void UnitySendMessage(String sObject, String sFunction, String sParameter) {
		String sMessage = sObject + "." + sFunction + "(" + sParameter + ")";
		Log.i("Unity", "UnitySendMessage " + sMessage);
		synchronized (messages) {
			messages.add(sMessage);
		}
	}
}
