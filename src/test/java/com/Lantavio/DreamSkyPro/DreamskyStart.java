/*
 * Prints instead of asserting, so it passes whenever nothing throws. The printed preview, the
 * stored days and the scene's messages are what a person reads.
 */
package com.Lantavio.DreamSkyPro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README), not a test: the settings screen looks up the place given as -Dplace=...
 * against the OpenWeatherMap replacement, then the wallpaper starts and is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DreamskyStart {

	@Test
	public void start() throws Exception {
		Host.weatherServer();
		DreamskyLWPSettings settings = Robolectric.buildActivity(DreamskyLWPSettings.class).setup().get();
		Preference preview = Host.lookUp(settings, System.getProperty("place", "Berlin"));
		System.out.println("\n== Preview ==\n" + preview.getTitle() + "\n" + preview.getSummary());
		SharedPreferences prefs = settings.getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		System.out.println("\n== Stored forecast (weather id, high, low in °C) ==");
		// Days 1 to 6 come from string keys such as Day1ID, Day1H and Day1L, and a key that was
		// never written prints "-".
		for (int day = 1; day <= 6; day++)
			System.out.println("Day" + day + ": " + prefs.getString("Day" + day + "ID", "-") + ", "
					+ prefs.getString("Day" + day + "H", "-") + ", " + prefs.getString("Day" + day + "L", "-"));

		System.out.println("\n== Wallpaper: what the scene receives ==");
		Host.attach(Robolectric.buildService(DreamskyLWP.class).create().get(), false).setVisibility(true);
		// Idling the main looper delivers the work queued by showing the engine, so its output is
		// printed before the run ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
