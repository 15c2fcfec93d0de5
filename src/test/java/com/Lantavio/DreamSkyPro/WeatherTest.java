/*
 * Checks weather handling against the local OpenWeatherMap server loaded from the places stub. The
 * wallpaper's first fetch and its 30-second poll must store the current reading and a six-day
 * forecast in shared preferences, and failed or short answers must backdate the update times. The
 * settings lookup must fill the preview and the same keys. Times are compared with a one-minute
 * tolerance because they come from the clock when the fetch runs.
 */
package com.Lantavio.DreamSkyPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Weather from the OpenWeatherMap replacement, kept by the wallpaper and looked up on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Host.weatherServer();
		Host.listen();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(DreamskyLWP.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void startWallpaper(String place) throws Exception {
		// The place is stored before attach, so the first fetch after start uses it; awaitTasks
		// then runs the fetches and their results.
		prefs.edit().putString("prefLocation", place).commit();
		Host.attach(Robolectric.buildService(DreamskyLWP.class).create().get(), false);
		Host.awaitTasks();
	}

	/** Lets the wallpaper's 30 s poll come round, and waits for what it fetches. */
	private static void poll() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.awaitTasks();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	private static void assertAbout(long expected, long actual) {
		// Difference under 60 s either way, so an expected value of 1000 passes for 1059 and fails
		// for 1060.
		assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 60);
	}

	@Test
	public void wallpaperKeepsCurrentWeather() throws Exception {
		startWallpaper("Berlin");
		assertEquals("8", prefs.getString("Temp", ""));
		assertEquals("803", prefs.getString("WeatherID", ""));
		assertEquals("75", prefs.getString("Clouds", ""));
		assertEquals("76", prefs.getString("Humidity", ""));
		assertEquals("1012", prefs.getString("Pressure", ""));
		assertEquals("4.6", prefs.getString("Windspeed", ""));
		assertTrue(prefs.getString("prefsunrise", "").matches("0[5-9]:\\d\\d"));
		assertTrue(prefs.getString("prefsunset", "").matches("1[4-9]:\\d\\d"));
		assertAbout(now(), prefs.getLong("unixLastUpdate", 0));
		assertEquals("8°", Host.last("SendTemp"));
		assertEquals(prefs.getString("prefsunrise", ""), Host.last("SendSunrise"));
	}

	@Test
	public void wallpaperKeepsSixDayForecastAndRefetchesOnNewDay() throws Exception {
		startWallpaper("Berlin");
		assertEquals(1, Host.count("Weather ["));
		assertEquals("803,500,800,600,801,211", Host.last("setIconID"));
		assertEquals("9", prefs.getString("Day1H", ""));
		assertEquals("4", prefs.getString("Day1L", ""));
		assertEquals("12", prefs.getString("Day6H", ""));
		assertEquals("5", prefs.getString("Day6L", ""));
		assertAbout(now(), prefs.getLong("unixLastForecastUpdate", 0));

		// A minute ago was yesterday in a zone where it is now just past midnight.
		TimeZone zone = TimeZone.getDefault();
		try {
			// The offset is minus the milliseconds elapsed since midnight UTC, plus 30 s, so local
			// time is 00:00:30 now and 23:59:30 of the previous day a minute ago. The backdated
			// update therefore falls on yesterday, and the poll fetches again.
			TimeZone.setDefault(new SimpleTimeZone((int) -(System.currentTimeMillis() % 86400000L) + 30000, "Test"));
			// Day1ID 0 marks the stored forecast, so seeing 803 again proves that a new fetch
			// happened.
			prefs.edit().putString("Day1ID", "0").putLong("unixLastForecastUpdate", now() - 60).commit();
			poll();
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("803", prefs.getString("Day1ID", ""));
		assertAbout(now(), prefs.getLong("unixLastForecastUpdate", 0));
	}

	@Test
	public void wallpaperBackdatesFailedAndShortFetches() throws Exception {
		startWallpaper("Atlantis");
		// For an unknown place no reading is stored, and the two update times are set about 1200 s
		// and 9000 s in the past instead of to now.
		assertAbout(now() - 1200, prefs.getLong("unixLastUpdate", 0));
		assertAbout(now() - 9000, prefs.getLong("unixLastForecastUpdate", 0));
		assertFalse(prefs.contains("Temp"));

		// Zeroing both times makes the next poll fetch at once. Reykjavik gives a current reading
		// but, as the checks show, no stored days, so only Temp is kept and the forecast time is
		// backdated again.
		prefs.edit().putString("prefLocation", "Reykjavik").putLong("unixLastUpdate", 0)
				.putLong("unixLastForecastUpdate", 0).commit();
		poll();
		assertEquals("1", prefs.getString("Temp", ""));
		assertFalse(prefs.contains("Day1ID"));
		assertAbout(now() - 9000, prefs.getLong("unixLastForecastUpdate", 0));
	}

	@Test
	public void settingsLooksUpPlace() throws Exception {
		DreamskyLWPSettings settings = Robolectric.buildActivity(DreamskyLWPSettings.class).setup().get();
		// Lower-case input comes back as "Berlin, DE", which also replaces the stored place.
		Preference preview = Host.lookUp(settings, "berlin");
		assertEquals("Berlin, DE", preview.getTitle());
		String summary = preview.getSummary().toString();
		assertTrue(summary, summary.startsWith("Longitude: 13.41, Latitude: 52.52\nSunrise: "));
		assertTrue(summary, summary.contains("AM, Sunset: "));
		assertTrue(summary, summary.contains("Last update: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("Berlin, DE", prefs.getString("prefLocation", ""));
		assertEquals("52.52", prefs.getString("preflatitude", ""));
		assertEquals("8", prefs.getString("Temp", ""));
		assertAbout(now(), prefs.getLong("unixLastUpdate", 0));
		assertEquals("803", prefs.getString("Day1ID", ""));
		assertEquals("211", prefs.getString("Day6ID", ""));
		assertEquals("5", prefs.getString("Day6L", ""));
	}

	@Test
	public void settingsLookupErrors() throws Exception {
		DreamskyLWPSettings settings = Robolectric.buildActivity(DreamskyLWPSettings.class).setup().get();
		Preference preview = Host.lookUp(settings, "Atlantis");
		assertEquals(settings.getString(R.string.notfound), preview.getTitle());
		assertEquals("", prefs.getString("prefLocation", null));

		preview = Host.lookUp(settings, "Reykjavik,IS");
		assertEquals("Reykjavik, IS", preview.getTitle());
		assertFalse(prefs.contains("Day1ID"));
		// Here the forecast time is set 19800 s back, unlike the wallpaper's 9000 s.
		assertAbout(now() - 19800, prefs.getLong("unixLastForecastUpdate", 0));

		// With no active network the lookup reports offline and keeps the Temp stored by the
		// Reykjavik lookup.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		preview = Host.lookUp(settings, "New York");
		assertEquals(settings.getString(R.string.ioffline), preview.getTitle());
		assertEquals("1", prefs.getString("Temp", ""));
	}

	@Test
	public void dayForecastGivesItsDate() throws Exception {
		// Calls the client and the parser directly and asks for 11 days; day 0 must carry today's
		// date as dd/MM/yyyy.
		String data = new WeatherHttpClient().getForecastWeatherData("Berlin", "en", "11");
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
				JSONWeatherParser.getForecastWeather(data).getForecast(0).getStringDate());
	}
}
