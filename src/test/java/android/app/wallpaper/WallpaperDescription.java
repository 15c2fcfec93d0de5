package android.app.wallpaper;

/** A gap of the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class. */
public class WallpaperDescription {
}
