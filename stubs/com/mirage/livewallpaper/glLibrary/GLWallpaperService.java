/*
 * Stand-in for the GL wallpaper library's service: a real WallpaperService whose GLEngine is a
 * real Engine, so that the host drives them. It takes the EGL parts and the renderer and draws
 * nothing.
 */
package com.mirage.livewallpaper.glLibrary;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {

		public GLEngine(GLWallpaperService wallpaperService) {
		}

		public void setEGLContextFactory(ContextFactory factory) {
		}

		public void setEGLConfigChooser(ConfigChooser chooser) {
		}

		public void setRenderer(GLES20Unity renderer) {
		}

		public void setRenderMode(int renderMode) {
		}
	}
}
