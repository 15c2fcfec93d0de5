/*
 * Acts as the system and the user under Robolectric. It points the weather client at a local
 * server, attaches wallpaper engines through the service binder, taps preference rows and presses
 * dialog buttons, and mostly idles the main looper afterwards so that posted work has run before
 * the caller asserts. listen copies System.out into the shared scene buffer, and last, count and
 * printed search only what was printed since the latest listen call.
 */
package com.Lantavio.DreamSkyPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import openweathermap.OpenWeatherMapServer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The host's part, for the tests and the start: what Android and the user do, and no more. */
public class Host {

	/**
	 * The real standard output, captured when the class loads, so repeated listen calls always
	 * write to it rather than stacking copies.
	 */
	private static final PrintStream console = System.out;
	private static ByteArrayOutputStream scene = new ByteArrayOutputStream();

	/** Starts the weather replacement once and points the app's client at it. */
	static void weatherServer() throws Exception {
		// Starts the server only while the property is unset, so later calls in the same JVM reuse
		// the address of the first server.
		if (System.getProperty("openweathermap.url") == null)
			System.setProperty("openweathermap.url",
					OpenWeatherMapServer.start("stubs/openweathermap/places.json"));
	}

	/** From here on, keeps what the Unity stand-in prints, and still prints it. */
	static void listen() {
		scene = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				scene.write(b);
			}
		}, true));
	}

	/** The last value the scene's "Main Camera" got for a method, or null. */
	static String last(String method) {
		// A line "UnitySendMessage Main Camera.SetTheme(2)" yields "2", because the prefix and the
		// last character are cut off; a later matching line replaces an earlier one.
		String prefix = "UnitySendMessage Main Camera." + method + "(";
		String found = null;
		for (String line : scene.toString().split("\n"))
			if (line.startsWith(prefix))
				found = line.substring(prefix.length(), line.length() - 1);
		return found;
	}

	/** How many printed lines begin with the text given. */
	static int count(String start) {
		int found = 0;
		for (String line : scene.toString().split("\n"))
			if (line.startsWith(start))
				found++;
		return found;
	}

	static boolean printed(String line) {
		// Padding with newlines on both sides means only whole lines match, so "UnityPlayer pause"
		// is not found inside a longer line.
		return ("\n" + scene + "\n").contains("\n" + line + "\n");
	}

	/** Waits for the app's AsyncTasks, and the tasks that they start, and runs their results. */
	static void awaitTasks() throws Exception {
		// Each round queues a marker on the serial executor, waits up to 20 s for it, then idles
		// the main looper so result callbacks run; four rounds let tasks started by those
		// callbacks finish as well.
		for (int i = 0; i < 4; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Attaches a wallpaper engine through the service's own binder, as the system does. */
	@SuppressWarnings("unchecked")
	static IWallpaperEngine attach(WallpaperService service, boolean preview) throws Exception {
		// Sets the default display's committed state to on in the display manager's table before
		// attaching, so the engine is created against a display that is on.
		Object displays = ReflectionHelpers.getField(Shadow.extract(DisplayManagerGlobal.getInstance()), "mDm");
		((Map<Integer, DisplayInfo>) ReflectionHelpers.getField(displays, "displayInfos"))
				.get(Display.DEFAULT_DISPLAY).committedState = Display.STATE_ON;
		IWallpaperEngine[] engine = new IWallpaperEngine[1];
		// Only attachEngine does work: it records the engine in a one-element array so that the
		// anonymous class can hand it back.
		IWallpaperConnection connection = new IWallpaperConnection.Stub() {
			public void attachEngine(IWallpaperEngine attached, int displayId) {
				engine[0] = attached;
			}

			public void engineShown(IWallpaperEngine shown) {
			}

			public ParcelFileDescriptor setWallpaper(String name) {
				return null;
			}

			public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
			}

			public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
			}
		};
		// Attaches as a 1080 x 1920 system wallpaper on the default display with an empty padding
		// rect; the preview flag chooses a preview engine.
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
				.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080,
						1920, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		shadowOf(Looper.getMainLooper()).idle();
		return engine[0];
	}

	/** Types a place into the settings screen's place row, as the user does, and waits for the lookup. */
	static Preference lookUp(PreferenceActivity settings, String place) throws Exception {
		click(settings, "prefLocation");
		((EditTextPreference) settings.findPreference("prefLocation")).getEditText().setText(place);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitTasks();
		return settings.findPreference("locationPreview");
	}

	/** Taps the row of a preference on the settings screen. */
	static void click(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		// Compares by identity with the object findPreference returns, so a key missing from the
		// list taps nothing.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == activity.findPreference(key))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
