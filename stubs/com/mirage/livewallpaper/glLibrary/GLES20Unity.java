/*
 * Stand-in for the GL wallpaper library's renderer of the Unity player. It draws nothing; the
 * preview's toast is a plain Android toast.
 */
package com.mirage.livewallpaper.glLibrary;

import android.content.Context;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class GLES20Unity {

	private Toast toast;

	public GLES20Unity(UnityPlayer player, int glesVersion) {
	}

	public void CreateOpaqueToast(Context context, int gravity) {
		toast = Toast.makeText(context, "DreamSky Pro", Toast.LENGTH_LONG);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public void HideOpaqueToast() {
		if (toast != null)
			toast.cancel();
	}

	public void PauseMediaVolume(String volume) {
	}
}
