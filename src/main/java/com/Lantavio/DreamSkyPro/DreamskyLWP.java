/*
 * Runs a live wallpaper that draws a Unity scene through a GL renderer and drives it with string
 * messages sent to the "Main Camera" object. A private SharedPreferences file is the hub:
 * getInitPref reads every setting and cached weather value and resends them to Unity, both when an
 * engine is built and on each preference change. Its first run starts two self-rescheduling polls
 * on a Handler, one for current weather and one for the forecast. When data is stale, each poll
 * launches an AsyncTask whose result is committed back to the preferences, which fires the
 * listener and so reruns getInitPref. Touches go through a GestureDetector, and a double tap
 * pushes the forecast panel data.
 */
package com.Lantavio.DreamSkyPro;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.Lantavio.DreamSkyPro.model.DayForecast;
import com.Lantavio.DreamSkyPro.model.Weather;
import com.Lantavio.DreamSkyPro.model.WeatherForecast;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;

public class DreamskyLWP extends GLWallpaperService implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private GLES20Unity renderer;
	private UnityPlayer player;
	/**
	 * Replaced in onCreate by the player's "gles_mode" setting, before any engine passes it to
	 * ContextFactory.
	 */
	private int glesVersion = 2;
	/**
	 * Makes sure the two weather polls are started once, however often getInitPref runs.
	 */
	private boolean firstStart = true;
	private boolean clock = false;
	private boolean temperature = true;
	private boolean weathericon = true;
	private String tempformat = "";
	private String clock_format = "241";
	private String prefLocation = "";
	private String prefScreenwindows = "0";

	private String temperature_size = "10";
	private String temperature_x = "15";
	private String temperature_y = "90";

	private String clock_size = "10";
	private String clock_x = "50";
	private String clock_y = "90";

	private String theme = "1";
	private String season = "1";
	private String seagull_count = "2";

	private boolean weatheropt = false;
	private boolean cloudsopt = true;

	private String weather = "0";
	private String cloudCount = "0";

	private boolean swipeEmul = false;
	private GestureLstr simulateSwipe;
	private GestureDetector gd;

	private boolean enableDoubleTap = false;

	/**
	 * Epoch seconds of the last stored current-weather result. A failed fetch backdates it so the
	 * next try comes sooner.
	 */
	private long unixLastUpdate = 0;
	/**
	 * Epoch seconds of the last stored forecast. Zero means none, which formats as a 1970 date and
	 * so always counts as a new day.
	 */
	private long unixLastForecastUpdate = 0;
	/**
	 * Celsius string from the weather task, or "-". getInitPref may turn it into Fahrenheit, but
	 * it re-reads the stored Celsius value each time.
	 */
	private String Temp;
	private String WeatherID;
	private String Clouds;
	private String Humidity;
	private String Pressure;
	private String Windspeed;
	/**
	 * The Day fields hold rounded Celsius highs and lows and weather ids for today plus five days.
	 * They are cached in preferences under the same key names.
	 */
	private String Day1H;
	private String Day1L;
	private String Day1ID;
	private String Day2H;
	private String Day2L;
	private String Day2ID;
	private String Day3H;
	private String Day3L;
	private String Day3ID;
	private String Day4H;
	private String Day4L;
	private String Day4ID;
	private String Day5H;
	private String Day5L;
	private String Day5ID;
	private String Day6H;
	private String Day6L;
	private String Day6ID;
	/**
	 * Sunrise and sunset as strings from the calculator. sendForecast parses them with "HH:mm" for
	 * 12-hour display.
	 */
	private String sunrise;
	private String sunset;
	private long unixNow;

	public static final String SHARED_PREFS_NAME = "DreamskyLWP";
	private SharedPreferences pPrefs;
	/**
	 * Created in onCreate, so it posts to the service's thread. It carries every poll step, and
	 * onDestroy clears it to stop both polls.
	 */
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();

		// The player must exist before the renderer, which wraps it, and before glesVersion can be
		// read from its settings.
		player = new UnityPlayer(this);
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		renderer = new GLES20Unity(player, glesVersion);

		simulateSwipe = new GestureLstr();
		handler = new Handler();

		pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		// From here on, any key written to this file, including by the weather tasks, reruns
		// getInitPref.
		pPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline. A network that is still
		// connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Polls every 2 s while data is under 1800 s (30 min) old. Once stale, it fetches if online
	 * and a location is set, then checks again in 30 s; otherwise it retries in 5 s. For example,
	 * with the last update at 1000 and now at 2700, 1700 < 1800, so it only reschedules.
	 */
	public void readWeather() {
		unixNow = System.currentTimeMillis() / 1000L;
		if (unixNow >= unixLastUpdate + 1800) {
			if (isOnline() && !prefLocation.equals("")) {
				JSONWeatherTask task = new JSONWeatherTask();
				// If the task has not stored a new unixLastUpdate by the 30 s recheck, another
				// request starts.
				task.execute(prefLocation);
				handler.postDelayed(new Runnable() {
					public void run() {
						readWeather();
					}
				}, 30000);
			} else {
				handler.postDelayed(new Runnable() {
					public void run() {
						readWeather();
					}
				}, 5000);
			}
		} else
			handler.postDelayed(new Runnable() {
				public void run() {
					readWeather();
				}
			}, 2000);
	}

	/**
	 * Like readWeather, but with a 21600 s (6 h) limit, or a refresh as soon as the local calendar
	 * day changes. A failed fetch backdates the stamp by 9000 s, so the next try comes 12600 s
	 * later unless the day changes first.
	 */
	public void readForecastWeather() throws ParseException {
		unixNow = System.currentTimeMillis() / 1000L;

		boolean nextDay = false;

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		sdf.setTimeZone(Calendar.getInstance().getTimeZone());
		Date date = new Date(unixLastForecastUpdate * 1000);
		long today = System.currentTimeMillis();
		Date now = new Date(today);

		String datenow = sdf.format(now);
		String dateto = sdf.format(date);

		// Formatting and parsing back with "dd-MM-yyyy" drops the time of day, so before()
		// compares calendar days only. An update at 23:50 checked at 00:05 the next day sets
		// nextDay.
		Date datenow1 = sdf.parse(datenow);
		Date dateto1 = sdf.parse(dateto);

		if (dateto1.before(datenow1)) {
			nextDay = true;
			System.out.println("New Day");
		}

		if (unixNow >= unixLastForecastUpdate + 21600 || nextDay) {
			if (isOnline() && !prefLocation.equals("")) {
				JSONForecastWeatherTask task = new JSONForecastWeatherTask();
				// The three values are passed as given to getForecastWeatherData as its second and
				// third arguments.
				task.execute(prefLocation, "en", "11");
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							// A ParseException here is swallowed, and no further step is posted,
							// so the forecast poll ends.
							readForecastWeather();
						} catch (ParseException e) {

						}
					}
				}, 30000);
			} else {
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							readForecastWeather();
						} catch (ParseException e) {

						}
					}
				}, 5000);
			}
		} else
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						readForecastWeather();
					} catch (ParseException e) {

					}
				}
			}, 2000);
	}

	@Override
	public void onDestroy() {

		// The listener goes first, so no late commit reruns getInitPref during teardown. Then all
		// pending poll steps are dropped.
		pPrefs.unregisterOnSharedPreferenceChangeListener(this);
		handler.removeCallbacksAndMessages(null);
		if (renderer != null)
			renderer.HideOpaqueToast();
		super.onDestroy();
		// The player quits only after the base class has torn down its engines.
		if (player != null)
			player.quit();
	}

	@Override
	public Engine onCreateEngine() {
		Engine myEngine = new WallpaperEngine(this);
		// Without this, onTouchEvent gets no events and the gesture detector never sees a double
		// tap.
		myEngine.setTouchEventsEnabled(true);
		return myEngine;
	}

	/**
	 * A preview and the home screen can each build an engine. They share one renderer and player,
	 * and the gd field points to the newest engine's detector.
	 */
	class WallpaperEngine extends GLEngine {
		public WallpaperEngine(final GLWallpaperService wallpaperService) {
			super(wallpaperService);
			setEGLContextFactory(new ContextFactory(glesVersion));
			setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
			setRenderer(renderer);
			// Continuous rendering redraws every frame, not only on request.
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

			// The swipe-emulation listener is enabled or disabled later by getInitPref from the
			// screenWindows setting.
			gd = new GestureDetector(wallpaperService, simulateSwipe);
			gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}

				// Only when the weatherdoubleTap preference is on: it sends a current-millis
				// timestamp to "Forecast", then the day names, sun times and readings. It returns
				// false, so the event is not marked consumed.
				public boolean onDoubleTap(MotionEvent e) {
					if (enableDoubleTap) {
						String timestamp = String.valueOf(System
								.currentTimeMillis());
						UnityPlayer.UnitySendMessage("Main Camera", "Forecast",
								timestamp);
						sendForecast();
					}
					return false;
				}

				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}
			});

			// Runs last, once the detector and simulateSwipe exist, because getInitPref calls
			// simulateSwipe.setEnabled.
			getInitPref();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			boolean reportedVisible = isVisible();
			// A visible=true callback is ignored while isVisible() still reports false. Hiding
			// always passes through.
			if (reportedVisible || !visible) {
				super.onVisibilityChanged(visible);
				if (player != null) {
					if (visible) {
						player.resume();
						// Every time the wallpaper becomes visible, the player resumes and the
						// renderer gets this call with "401".
						renderer.PauseMediaVolume("401");
					} else {
						player.pause();
					}
				}
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			// Only the preview engine shows the toast, at the bottom of the screen.
			if (isPreview()) {
				renderer.CreateOpaqueToast(getApplicationContext(), Gravity.BOTTOM);
			}
			// The player is set to match the current visibility before the base class builds the
			// GL surface.
			if (player != null) {
				if (isVisible()) {
					player.resume();
				} else {
					player.pause();
				}
			}
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			// xOffset is the launcher's page scroll fraction. It is not forwarded in the preview
			// or while swipe emulation is on.
			if (player != null && !isPreview() && !swipeEmul) {
				UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset",
						String.valueOf(xOffset));
			}
		}

		@Override
		public void onTouchEvent(MotionEvent motionEvent) {
			gd.onTouchEvent(motionEvent);
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Every changed key triggers the full reload, so a commit that changes several keys reruns
		// getInitPref several times.
		getInitPref();
	}

	/**
	 * Shared by getDayName. "EEE" gives a short weekday name in the default locale, such as "Mon".
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("EEE"); // short day
																			// name

	// method to send forecast
	private void sendForecast() {
		// The loop leaves a trailing comma, for example "Mon,Tue,Wed,Thu,Fri,Sat,".
		String daynames = "";
		String mycountry = getApplicationContext().getResources()
				.getConfiguration().locale.getCountry();

		for (int i = 0; i < 6; i++) {
			daynames += getDayName(i) + ",";
		}

		UnityPlayer.UnitySendMessage("Main Camera", "setDayNames", daynames);
		UnityPlayer.UnitySendMessage("Main Camera", "setLocation", prefLocation);

		String ssunrise = sunrise;
		String ssunset = sunset;

		// The formats "121" to "124" mean 12-hour display here. For them "06:42" becomes "6:42
		// AM", with the marker in the default locale.
		clock_format = pPrefs.getString("clock_format", "121");

		if (clock_format.equals("121") || clock_format.equals("122")
				|| clock_format.equals("123") || clock_format.equals("124")) {
			try {
				Date date_sunrise = new SimpleDateFormat("HH:mm").parse(sunrise);
				ssunrise = new SimpleDateFormat("h:mm a").format(date_sunrise);
				Date date_sunset = new SimpleDateFormat("HH:mm").parse(sunset);
				ssunset = new SimpleDateFormat("h:mm a").format(date_sunset);
			} catch (ParseException e) {
				// If sunrise or sunset is empty, as it is before the first fetch, parsing throws
				// and the raw strings are sent unchanged.
				e.printStackTrace();
			}
		}

		UnityPlayer.UnitySendMessage(
				"Main Camera",
				"setSun",
				getString(R.string.nameSunrise) + ","
						+ getString(R.string.nameSunset) + "," + ssunrise + ","
						+ ssunset);
		UnityPlayer.UnitySendMessage("Main Camera", "setHumidity",
				getString(R.string.nameHumidity) + "," + Humidity + " %");
		UnityPlayer.UnitySendMessage("Main Camera", "setPressure",
				getString(R.string.namePressure) + "," + Pressure + " hPa");

		// Display windspeed in mph for US country
		if (mycountry.equals("US")) {
			if (Windspeed.equals("-") || Windspeed.isEmpty()
					|| Windspeed == null) {
				UnityPlayer.UnitySendMessage("Main Camera", "setWindspeed",
						getString(R.string.nameWindspeed) + "," + "-" + " mph");
			} else {
				UnityPlayer.UnitySendMessage("Main Camera", "setWindspeed",
						getString(R.string.nameWindspeed) + "," + Windspeed
								+ " mph");
			}

		} else if (!Windspeed.equals("-") && !Windspeed.isEmpty()
				&& Windspeed != null) {
			float windkmh = Float.parseFloat(Windspeed) * 1.609344f;
			final String wind = String.valueOf(new BigDecimal(Float
					.toString(windkmh)).setScale(1, BigDecimal.ROUND_HALF_UP));

			UnityPlayer.UnitySendMessage("Main Camera", "setWindspeed",
					getString(R.string.nameWindspeed) + "," + wind + " km/h");
		} else {
			UnityPlayer.UnitySendMessage("Main Camera", "setWindspeed",
					getString(R.string.nameWindspeed) + "," + "-" + " km/h");
		}

		// The six weather ids go from today onward, in the same order as the day names.
		UnityPlayer.UnitySendMessage("Main Camera", "setIconID", Day1ID + ","
				+ Day2ID + "," + Day3ID + "," + Day4ID + "," + Day5ID + ","
				+ Day6ID);

		tempformat = pPrefs.getString("temp_format", "");
		// With "1", each Celsius value goes through cFar. The payload lists high then low for each
		// day, twelve values in all. Nothing is sent while Day6L is "-" or empty.
		if (tempformat.equals("1")) {
			if (Day6L.equals("-") || Day6L.isEmpty() || Day6L == null) {
				// no update
			} else {
				UnityPlayer.UnitySendMessage("Main Camera", "setTemperature",
						(cFar(Day1H)) + "," + (cFar(Day1L)) + ","
								+ (cFar(Day2H)) + "," + (cFar(Day2L)) + ","
								+ (cFar(Day3H)) + "," + (cFar(Day3L)) + ","
								+ (cFar(Day4H)) + "," + (cFar(Day4L)) + ","
								+ (cFar(Day5H)) + "," + (cFar(Day5L)) + ","
								+ (cFar(Day6H)) + "," + (cFar(Day6L)));
			}
		} else {
			if (Day6L.equals("-") || Day6L.isEmpty() || Day6L == null) {
				// no update
			} else {
				UnityPlayer.UnitySendMessage("Main Camera", "setTemperature",
						Day1H + "," + Day1L + "," + Day2H + "," + Day2L + ","
								+ Day3H + "," + Day3L + "," + Day4H + ","
								+ Day4L + "," + Day5H + "," + Day5L + ","
								+ Day6H + "," + Day6L);
			}
		}
	}

	/**
	 * The input must be an integer string, or parseInt throws. For example, "20" gives 36.0 + 32 =
	 * 68, and "-3" gives -5.4 + 32 = 26.6, which rounds to "27".
	 */
	private String cFar(String temp) {
		return String.valueOf(Math.round(Integer.parseInt(temp) * 9 / 5f + 32));
	}

	/**
	 * Position 0 is today, and each step adds one calendar day. The result is formatted with the
	 * shared "EEE" pattern, e.g. "Mon".
	 */
	private String getDayName(int position) {
		Date d = new Date();
		Calendar gc = new GregorianCalendar();
		gc.setTime(d);
		gc.add(Calendar.DATE, position);
		return sdf.format(gc.getTime());
	}

	/**
	 * This runs from the engine constructor and on every preference change. It reloads all cached
	 * values and resends every setting to Unity. Its first run starts both weather polls.
	 */
	private void getInitPref() {
		// Defaults are used until the weather task has stored real values.
		unixLastUpdate = pPrefs.getLong("unixLastUpdate", 0);
		prefLocation = pPrefs.getString("prefLocation", "");
		WeatherID = pPrefs.getString("WeatherID", "");
		Clouds = pPrefs.getString("Clouds", "30");
		Humidity = pPrefs.getString("Humidity", "0");
		Pressure = pPrefs.getString("Pressure", "0");
		Windspeed = pPrefs.getString("Windspeed", "0");

		sunrise = pPrefs.getString("prefsunrise", "");
		sunset = pPrefs.getString("prefsunset", "");

		weatheropt = pPrefs.getBoolean("weatherOption", false);
		// With the manual weather option on, the chosen id (default "800") replaces the fetched
		// WeatherID.
		if (weatheropt) {
			weather = pPrefs.getString("weather", "800");
			UnityPlayer.UnitySendMessage("Main Camera", "SendWeatherID",
					weather);
		} else
			UnityPlayer.UnitySendMessage("Main Camera", "SendWeatherID",
					WeatherID);

		cloudsopt = pPrefs.getBoolean("cloudOption", false);
		// With the manual cloud option on, the stored int count (default 50) replaces the fetched
		// cloud percentage.
		if (cloudsopt) {
			cloudCount = String.valueOf(pPrefs.getInt("cloudCount", 50));
			UnityPlayer.UnitySendMessage("Main Camera", "SendClouds", cloudCount);
		} else
			UnityPlayer.UnitySendMessage("Main Camera", "SendClouds", Clouds);

		UnityPlayer.UnitySendMessage("Main Camera", "SendSunrise", sunrise);
		UnityPlayer.UnitySendMessage("Main Camera", "SendSunset", sunset);

		tempformat = pPrefs.getString("temp_format", "");
		Temp = pPrefs.getString("Temp", "-");

		// Fahrenheit is derived from the stored Celsius string. For example, "25" gives 45 + 32 =
		// 77.
		if (tempformat.equals("1")) {
			if (Temp.equals("-") || Temp.isEmpty() || Temp == null) {
				Temp = "-";
			} else {
				int TempFarenheit = Math.round(((Integer
						.parseInt(pPrefs.getString("Temp", ""))) * 9 / 5f) + 32);
				Temp = String.valueOf(TempFarenheit);
			}
		}

		// The degree sign is appended here, so Unity gets a string like "77°" or "-°".
		UnityPlayer.UnitySendMessage("Main Camera", "SendTemp", Temp + "°");

		temperature = pPrefs.getBoolean("temperature", true);
		if (temperature)
			UnityPlayer.UnitySendMessage("Main Camera", "ShowTemp", "yes");
		else
			UnityPlayer.UnitySendMessage("Main Camera", "ShowTemp", "no");

		weathericon = pPrefs.getBoolean("show_weather_icon", true);
		if (weathericon)
			UnityPlayer.UnitySendMessage("Main Camera", "ShowIcon", "yes");
		else
			UnityPlayer.UnitySendMessage("Main Camera", "ShowIcon", "no");

		temperature_size = String.valueOf(pPrefs.getInt("temp_size", 10));
		UnityPlayer.UnitySendMessage("Main Camera", "SendTempSize",
				temperature_size);

		// The packed int is split into ARGB bytes. For example, 0xFF336699 is sent as
		// "255,51,102,153", and the default 0 as "0,0,0,0".
		int color = pPrefs.getInt("color1", 0x00000000);
		int a = (color >> 24) & 0xff;
		int red = (color >> 16) & 0xff;
		int green = (color >> 8) & 0xff;
		int blue = (color >> 0) & 0xff;
		UnityPlayer.UnitySendMessage("Main Camera", "SendMColor", String.valueOf(a)
				+ "," + String.valueOf(red) + "," + String.valueOf(green) + ","
				+ String.valueOf(blue));

		color = pPrefs.getInt("color2", 0x00000000);
		int a1 = (color >> 24) & 0xff;
		int red1 = (color >> 16) & 0xff;
		int green1 = (color >> 8) & 0xff;
		int blue1 = (color >> 0) & 0xff;
		UnityPlayer.UnitySendMessage("Main Camera", "SendSColor",
				String.valueOf(a1) + "," + String.valueOf(red1) + ","
						+ String.valueOf(green1) + "," + String.valueOf(blue1));

		temperature_x = String.valueOf(pPrefs.getInt("temp_pos1", 15));
		UnityPlayer.UnitySendMessage("Main Camera", "SendTempX",
				temperature_x);

		temperature_y = String.valueOf(pPrefs.getInt("temp_pos2", 90));
		UnityPlayer.UnitySendMessage("Main Camera", "SendTempY",
				temperature_y);

		clock = pPrefs.getBoolean("clock", false);
		if (clock)
			UnityPlayer.UnitySendMessage("Main Camera", "ShowClock", "yes");
		else
			UnityPlayer.UnitySendMessage("Main Camera", "ShowClock", "no");

		clock_format = pPrefs.getString("clock_format", "121");
		UnityPlayer.UnitySendMessage("Main Camera", "SetClock", clock_format);

		clock_size = String.valueOf(pPrefs.getInt("clock_size", 10));
		UnityPlayer.UnitySendMessage("Main Camera", "SendClockSize", clock_size);

		clock_x = String.valueOf(pPrefs.getInt("clock_pos1", 50));
		UnityPlayer.UnitySendMessage("Main Camera", "SendClockX",
				clock_x);

		clock_y = String.valueOf(pPrefs.getInt("clock_pos2", 90));
		UnityPlayer.UnitySendMessage("Main Camera", "SendClockY",
				clock_y);

		theme = pPrefs.getString("theme", "1");
		UnityPlayer.UnitySendMessage("Main Camera", "SetTheme", theme);

		season = pPrefs.getString("season", "1");
		UnityPlayer.UnitySendMessage("Main Camera", "SetSeason", season);

		seagull_count = String.valueOf(pPrefs.getInt("seagull_count", 2));
		UnityPlayer.UnitySendMessage("Main Camera", "setSeagull",
				seagull_count);

		// When the key is missing this defaults to true, even though the field starts as false.
		enableDoubleTap = pPrefs.getBoolean("weatherdoubleTap", true);
		prefScreenwindows = pPrefs.getString("screenWindows", "0");
		UnityPlayer.UnitySendMessage("Main Camera", "SendScreenWindows",
				prefScreenwindows);

		// windows screen option check
		if (prefScreenwindows.equals("0"))
			swipeEmul = false;
		else
			swipeEmul = true;

		simulateSwipe.setEnabled(swipeEmul);
		UnityPlayer.UnitySendMessage("Main Camera", "SendLoc", prefLocation);

		// The forecast cache is loaded after the other settings so that sendForecast below sends
		// the current Day values.
		unixLastForecastUpdate = pPrefs.getLong("unixLastForecastUpdate", 0);
		Day1ID = pPrefs.getString("Day1ID", "0");
		Day1H = pPrefs.getString("Day1H", "0");
		Day1L = pPrefs.getString("Day1L", "0");

		Day2ID = pPrefs.getString("Day2ID", "0");
		Day2H = pPrefs.getString("Day2H", "0");
		Day2L = pPrefs.getString("Day2L", "0");

		Day3ID = pPrefs.getString("Day3ID", "0");
		Day3H = pPrefs.getString("Day3H", "0");
		Day3L = pPrefs.getString("Day3L", "0");

		Day4ID = pPrefs.getString("Day4ID", "0");
		Day4H = pPrefs.getString("Day4H", "0");
		Day4L = pPrefs.getString("Day4L", "0");

		Day5ID = pPrefs.getString("Day5ID", "0");
		Day5H = pPrefs.getString("Day5H", "0");
		Day5L = pPrefs.getString("Day5L", "0");

		Day6ID = pPrefs.getString("Day6ID", "0");
		Day6H = pPrefs.getString("Day6H", "0");
		Day6L = pPrefs.getString("Day6L", "0");

		// The forecast data is resent on every run, not only after a double tap.
		sendForecast();
		// Later runs, from a new engine or a preference change, skip this step, so no second poll
		// chain is started.
		if (firstStart) {
			firstStart = false;
			readWeather(); // Current weather request

			try {
				readForecastWeather(); // Forecast request
			} catch (ParseException e) {

			}
		}
	}

	/**
	 * Opens the settings activity of whichever live wallpaper is currently set. Nothing happens if
	 * no live wallpaper is active or it declares no settings activity.
	 */
	public void StartActivity() {
		WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
		if (wallpaperInfo != null) {
			String settingsActivity = wallpaperInfo.getSettingsActivity();
			if (settingsActivity != null) {
				String packageName = wallpaperInfo.getPackageName();
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName(packageName,
						settingsActivity);
				intent.setComponent(componentName);
				// NEW_TASK is needed because the activity is started from a service, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	/**
	 * Fetches and parses the forecast off the main thread. onPostExecute then runs on the main
	 * thread and updates the fields and the preference cache.
	 */
	private class JSONForecastWeatherTask extends
			AsyncTask<String, Void, WeatherForecast> {

		@Override
		protected WeatherForecast doInBackground(String... params) {
			// Stays null if parsing throws a JSONException or NullPointerException, and
			// onPostExecute treats null as a failure.
			WeatherForecast weather = null;
			String data = new WeatherHttpClient()
					.getForecastWeatherData(params[0], params[1], params[2]);

			WeatherForecast forecastWeather = new WeatherForecast();
			try {
				try {
					// On a ParseException the empty WeatherForecast created above is returned
					// instead of null.
					forecastWeather = JSONWeatherParser.getForecastWeather(data);
				} catch (ParseException e) {

				}
				System.out.println("Weather [" + forecastWeather + "]");
				weather = forecastWeather;
			} catch (JSONException e) {
			} catch (NullPointerException e) {

			}
			return weather;
		}

		@Override
		protected void onPostExecute(WeatherForecast weather) {
			super.onPostExecute(weather);

			try {
				// A null result throws here, which the NullPointerException handler below records
				// as a failed fetch.
				DayForecast df = weather.getForecast(0);

				Day1ID = String.valueOf(df.weather.currentCondition
						.getWeatherId());
				// Converts Kelvin to Celsius and rounds. For example, 293.65 − 273.15 = 20.5,
				// which becomes "21".
				Day1H = String.valueOf(Math.round(df.forecastTemp.max - 273.15));
				Day1L = String.valueOf(Math.round(df.forecastTemp.min - 273.15));

				df = weather.getForecast(1);

				Day2ID = String.valueOf(df.weather.currentCondition
						.getWeatherId());
				Day2H = String.valueOf(Math.round(df.forecastTemp.max - 273.15));
				Day2L = String.valueOf(Math.round(df.forecastTemp.min - 273.15));

				df = weather.getForecast(2);

				Day3ID = String.valueOf(df.weather.currentCondition
						.getWeatherId());
				Day3H = String.valueOf(Math.round(df.forecastTemp.max - 273.15));
				Day3L = String.valueOf(Math.round(df.forecastTemp.min - 273.15));

				df = weather.getForecast(3);

				Day4ID = String.valueOf(df.weather.currentCondition
						.getWeatherId());
				Day4H = String.valueOf(Math.round(df.forecastTemp.max - 273.15));
				Day4L = String.valueOf(Math.round(df.forecastTemp.min - 273.15));

				df = weather.getForecast(4);

				Day5ID = String.valueOf(df.weather.currentCondition
						.getWeatherId());
				Day5H = String.valueOf(Math.round(df.forecastTemp.max - 273.15));
				Day5L = String.valueOf(Math.round(df.forecastTemp.min - 273.15));

				df = weather.getForecast(5);

				Day6ID = String.valueOf(df.weather.currentCondition
						.getWeatherId());
				Day6H = String.valueOf(Math.round(df.forecastTemp.max - 273.15));
				Day6L = String.valueOf(Math.round(df.forecastTemp.min - 273.15));

				SharedPreferences preferences = getSharedPreferences(
						SHARED_PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();

				unixLastForecastUpdate = System.currentTimeMillis() / 1000L;
				editor.putLong("unixLastForecastUpdate",
						unixLastForecastUpdate);
				editor.putString("Day1ID", Day1ID);
				editor.putString("Day1H", Day1H);
				editor.putString("Day1L", Day1L);
				editor.putString("Day2ID", Day2ID);
				editor.putString("Day2H", Day2H);
				editor.putString("Day2L", Day2L);
				editor.putString("Day3ID", Day3ID);
				editor.putString("Day3H", Day3H);
				editor.putString("Day3L", Day3L);
				editor.putString("Day4ID", Day4ID);
				editor.putString("Day4H", Day4H);
				editor.putString("Day4L", Day4L);
				editor.putString("Day5ID", Day5ID);
				editor.putString("Day5H", Day5H);
				editor.putString("Day5L", Day5L);
				editor.putString("Day6ID", Day6ID);
				editor.putString("Day6H", Day6H);
				editor.putString("Day6L", Day6L);
				// The commit changes watched keys, which reruns getInitPref, and that resends the
				// forecast through sendForecast.
				editor.commit();

			} catch (NullPointerException e) {
				// Backdating by 9000 s against the 21600 s limit means the poll retries after
				// about 12600 s, or sooner on a new day.
				unixLastForecastUpdate = System.currentTimeMillis() / 1000L
						- 9000;
				SharedPreferences preferences = getSharedPreferences(
						SHARED_PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("unixLastForecastUpdate",
						unixLastForecastUpdate);
				editor.commit();
			} catch (ArrayIndexOutOfBoundsException e) {
				unixLastForecastUpdate = System.currentTimeMillis() / 1000L
						- 9000;
				SharedPreferences preferences = getSharedPreferences(
						SHARED_PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("unixLastForecastUpdate",
						unixLastForecastUpdate);
				editor.commit();
			}
		}
	}

	/**
	 * Fetches current weather for the location and then computes sunrise and sunset for today from
	 * the coordinates in the response.
	 */
	public class JSONWeatherTask extends AsyncTask<String, Void, Weather> {

		@Override
		protected Weather doInBackground(String... params) {
			Weather weather = null;
			// The single parameter is the location string that readWeather passes in.
			String data = new WeatherHttpClient().getWeatherData(params[0]);
			try {
				weather = JSONWeatherParser.getWeather(data);
			} catch (JSONException e) {
			} catch (NullPointerException e) {

			}
			return weather;
		}

		@Override
		protected void onPostExecute(Weather weather) {
			super.onPostExecute(weather);

			try {
				Location location = new Location(
						String.valueOf(weather.location.getLatitude()),
						String.valueOf(weather.location.getLongitude()));
				// The device's default time zone is used, not one taken from the response.
				TimeZone tz = Calendar.getInstance().getTimeZone();

				SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
						location, tz.getID());

				// These "official" times are stored as strings that sendForecast later parses with
				// "HH:mm".
				sunrise = calculator.getOfficialSunriseForDate(Calendar
						.getInstance());
				sunset = calculator.getOfficialSunsetForDate(Calendar
						.getInstance());

				// Kelvin to Celsius, rounded to a whole number. For example, 280.0 − 273.15 =
				// 6.85, which becomes "7".
				Temp = String.valueOf(Math.round(weather.temperature.getTemp() - 273.15));
				WeatherID = String.valueOf(weather.currentCondition
						.getWeatherId());
				Clouds = String.valueOf(weather.clouds.getPerc());
				Humidity = String.valueOf(weather.currentCondition.getHumidity());
				Pressure = String.valueOf(weather.currentCondition.getPressure());
				// The raw speed is stored unconverted. sendForecast decides the unit label and any
				// conversion.
				Windspeed = String.valueOf(weather.wind.getSpeed());

				SharedPreferences preferences = getSharedPreferences(
						SHARED_PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();

				unixLastUpdate = System.currentTimeMillis() / 1000L;
				editor.putLong("unixLastUpdate", unixLastUpdate);
				editor.putString("Temp", Temp);
				editor.putString("WeatherID", WeatherID);
				editor.putString("Clouds", Clouds);
				editor.putString("Humidity", Humidity);
				editor.putString("Pressure", Pressure);
				editor.putString("Windspeed", Windspeed);
				editor.putString("prefsunrise", sunrise);
				editor.putString("prefsunset", sunset);
				// Committing changed keys fires onSharedPreferenceChanged, which reruns
				// getInitPref. That pushes the new values to Unity.
				editor.commit();

			} catch (NullPointerException e) {
				// Backdating by 1200 s against the 1800 s limit makes the next request come about
				// 600 s later.
				unixLastUpdate = System.currentTimeMillis() / 1000L - 1200;
				SharedPreferences preferences = getSharedPreferences(
						SHARED_PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("unixLastUpdate", unixLastUpdate);
				editor.commit();
			}

		}
	}

}
