/*
 * Forwards horizontal flings to the Unity scene's camera as one-window moves, but only after
 * setEnabled(true) has turned the flag on.
 */
package com.Lantavio.DreamSkyPro;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/**
 * Swipe emulation: while enabled, a horizontal fling moves the scene by one window, "left" or
 * "right" as the finger went. While disabled it does nothing.
 */
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {

	private boolean enabled = false;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Ties are not handled: velocities (-500, 500) or (-500, -600) return false, so only a
		// fling that is faster sideways than vertically moves the scene.
		if (!enabled || Math.abs(velocityX) <= Math.abs(velocityY))
			return false;
		UnityPlayer.UnitySendMessage("Main Camera", "SwipeWindow", velocityX < 0 ? "left" : "right");
		return true;
	}
}
