/*
 * Drives DreamskyLWP the way Android does, through the service binder, touch events, visibility
 * and wallpaper offsets, and checks the UnitySendMessage lines that the engine prints. setUp calls
 * listen, and tests call it again before a step whose output must be judged alone, because last
 * returns the latest match in the buffer. Preferences are written straight to the file the service
 * reads, either before start or while the engine runs.
 */
package com.Lantavio.DreamSkyPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperEngine;
import android.view.IWindow;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper as Android drives it: DreamskyLWP, its engine and what reaches the scene. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(DreamskyLWP.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		Host.listen();
	}

	private IWallpaperEngine start(boolean preview) throws Exception {
		return Host.attach(Robolectric.buildService(DreamskyLWP.class).create().get(), preview);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a single-pointer event at height 500 with the given x, marks it as touchscreen input,
	 * and idles the looper after each dispatch.
	 */
	private static void touch(IWallpaperEngine engine, long downTime, long time, int action, float x)
			throws Exception {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 500, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		engine.dispatchPointer(event);
		idle();
	}

	/**
	 * Moves the finger from x 800 to x 200 in 60 ms, 100 px every 10 ms, with no vertical motion,
	 * so the fling is leftward and purely horizontal.
	 */
	private static void fling(IWallpaperEngine engine) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(engine, t, t, MotionEvent.ACTION_DOWN, 800);
		for (int i = 1; i <= 5; i++)
			touch(engine, t, t + 10 * i, MotionEvent.ACTION_MOVE, 800 - 100 * i);
		touch(engine, t, t + 60, MotionEvent.ACTION_UP, 200);
	}

	/**
	 * Two taps at x 300, each 50 ms long and 150 ms apart, then one second of idling so that
	 * delayed callbacks run.
	 */
	private static void doubleTap(IWallpaperEngine engine) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(engine, t, t, MotionEvent.ACTION_DOWN, 300);
		touch(engine, t, t + 50, MotionEvent.ACTION_UP, 300);
		touch(engine, t + 150, t + 150, MotionEvent.ACTION_DOWN, 300);
		touch(engine, t + 150, t + 200, MotionEvent.ACTION_UP, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void scroll(IWallpaperEngine engine, float xOffset) throws Exception {
		engine.setVisibility(true);
		// Reaches the engine's private window by reflection and reports an x offset with a 0.25
		// step, as a launcher scroll does.
		IWindow window = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "mEngine"), "mWindow");
		window.dispatchWallpaperOffsets(xOffset, 0, 0.25f, 0, 0, false);
		idle();
	}

	@Test
	public void startSendsSettingsAndCachedForecast() throws Exception {
		// Only days 1 and 6 are cached, so the other days are sent as 0; icon ids go in day order
		// and temperatures as a high then a low per day.
		prefs.edit().putString("theme", "2").putInt("seagull_count", 5).putString("Temp", "21")
				.putString("Day1ID", "800").putString("Day6ID", "500").putString("Day1H", "25")
				.putString("Day6L", "12").commit();
		Host.listen();
		start(false);
		assertTrue(Host.printed("UnityPlayer created"));
		assertEquals("2", Host.last("SetTheme"));
		assertEquals("5", Host.last("setSeagull"));
		assertEquals("21°", Host.last("SendTemp"));
		assertEquals("800,0,0,0,0,500", Host.last("setIconID"));
		assertEquals("25,0,0,0,0,0,0,0,0,0,0,12", Host.last("setTemperature"));
		assertEquals(6, Host.last("setDayNames").split(",").length);
	}

	@Test
	public void playerFollowsVisibilityAndPreviewToastEndsWithService() throws Exception {
		ServiceController<DreamskyLWP> service = Robolectric.buildService(DreamskyLWP.class).create();
		IWallpaperEngine engine = Host.attach(service.get(), true);
		// Attaching as a preview shows a toast that stays up until the service is destroyed.
		Toast toast = ShadowToast.getLatestToast();
		assertFalse(shadowOf(toast).isCancelled());
		Host.listen();
		engine.setVisibility(true);
		idle();
		assertTrue(Host.printed("UnityPlayer resume"));
		Host.listen();
		engine.setVisibility(false);
		idle();
		assertTrue(Host.printed("UnityPlayer pause"));
		service.destroy();
		assertTrue(shadowOf(toast).isCancelled());
		assertTrue(Host.printed("UnityPlayer quit"));
		Host.listen();
		// After destroy, a theme change gets no response within a minute and the main looper has
		// no task left, so the service left nothing scheduled.
		prefs.edit().putString("theme", "3").commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertNull(Host.last("SetTheme"));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void scrollingMovesCameraOutsidePreviewWithoutSwipeEmulation() throws Exception {
		// With the stored defaults, the launcher offset 0.5 goes straight to SetCamOffset.
		scroll(start(false), 0.5f);
		assertEquals("0.5", Host.last("SetCamOffset"));

		Host.listen();
		// A preview engine ignores offsets.
		scroll(start(true), 0.75f);
		assertNull(Host.last("SetCamOffset"));

		// screenWindows 3 turns swipe emulation on, and then launcher offsets no longer move the
		// camera.
		prefs.edit().putString("screenWindows", "3").commit();
		Host.listen();
		scroll(start(false), 0.25f);
		assertNull(Host.last("SetCamOffset"));
	}

	@Test
	public void doubleTapShowsForecastWhenEnabled() throws Exception {
		IWallpaperEngine engine = start(false);
		doubleTap(engine);
		assertTrue(Host.last("Forecast") != null);

		// The running engine picks up the change, so no restart is needed.
		prefs.edit().putBoolean("weatherdoubleTap", false).commit();
		Host.listen();
		doubleTap(engine);
		assertNull(Host.last("Forecast"));
	}

	@Test
	public void swipeEmulationTurnsFlingsIntoCameraMoves() throws Exception {
		prefs.edit().putString("screenWindows", "3").commit();
		IWallpaperEngine engine = start(false);
		fling(engine);
		assertEquals("left", Host.last("SwipeWindow"));

		// Setting 0 on the running engine turns emulation off again, so the same fling sends
		// nothing.
		prefs.edit().putString("screenWindows", "0").commit();
		Host.listen();
		fling(engine);
		assertNull(Host.last("SwipeWindow"));
	}

	@Test
	public void displayRules() throws Exception {
		prefs.edit().putString("Temp", "20").putString("Windspeed", "10").putString("prefsunrise", "06:05")
				.putString("prefsunset", "18:05").putString("WeatherID", "500").putString("Clouds", "80")
				.putString("Day1H", "20").putString("Day1L", "-5").putString("Day6L", "0").commit();
		start(false);
		assertEquals("20°", Host.last("SendTemp"));
		assertEquals("Sunrise,Sunset,6:05 AM,6:05 PM", Host.last("setSun"));
		assertEquals("Wind,10 mph", Host.last("setWindspeed"));
		assertEquals("500", Host.last("SendWeatherID"));
		assertEquals("80", Host.last("SendClouds"));
		assertEquals("0,0,0,0", Host.last("SendMColor"));

		// Switching to German and to clock 241 on the running engine updates the values checked
		// below: 06:05 stays in 24-hour form, and 10 mph becomes 16.1 km/h.
		RuntimeEnvironment.setQualifiers("de-rDE");
		// weatherOption and cloudOption make the chosen weather 600 and cloud count 20 replace the
		// stored 500 and 80.
		prefs.edit().putString("temp_format", "1").putString("clock_format", "241")
				.putBoolean("weatherOption", true).putString("weather", "600").putBoolean("cloudOption", true)
				.putInt("cloudCount", 20).putInt("color1", 0xFF336699).commit();
		// temp_format 1 sends Fahrenheit: 20 becomes 68, -5 becomes 23, and unset days, 0, become
		// 32.
		assertEquals("68°", Host.last("SendTemp"));
		assertEquals("68,23,32,32,32,32,32,32,32,32,32,32", Host.last("setTemperature"));
		assertEquals("Sunrise,Sunset,06:05,18:05", Host.last("setSun"));
		assertEquals("Wind,16.1 km/h", Host.last("setWindspeed"));
		assertEquals("600", Host.last("SendWeatherID"));
		assertEquals("20", Host.last("SendClouds"));
		// 0xFF336699 is sent as alpha, red, green and blue: 255, 51, 102, 153.
		assertEquals("255,51,102,153", Host.last("SendMColor"));
	}

	@Test
	public void startActivityOpensSettingsOfCurrentWallpaper() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission lets setWallpaperComponent succeed, so this service is the current
		// wallpaper when StartActivity runs.
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, DreamskyLWP.class));
		DreamskyLWP service = Robolectric.buildService(DreamskyLWP.class).create().get();
		Host.attach(service, false);
		service.StartActivity();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DreamskyLWPSettings.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
