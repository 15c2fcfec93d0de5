/*
 * Stand-in for Unity's player (Unity is a whole engine and is not rebuilt here). It draws no
 * scene: it prints each call it gets, one line each, so that a run can be read.
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;

public class UnityPlayer {

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		System.out.println("UnityPlayer created");
	}

	public Bundle getSettings() {
		return settings;
	}

	public void resume() {
		System.out.println("UnityPlayer resume");
	}

	public void pause() {
		System.out.println("UnityPlayer pause");
	}

	public void quit() {
		System.out.println("UnityPlayer quit");
	}

	/**
	 * Only prints the call, unlike Unity, which invokes the named method on that GameObject in the
	 * running scene.
	 */
	public static void UnitySendMessage(String object, String method, String value) {
		System.out.println("UnitySendMessage " + object + "." + method + "(" + value + ")");
	}
}
