/*
 * Settings screen for the live wallpaper, backed by the shared preferences file named by
 * SHARED_PREFS_NAME. On creation it reads the cached location, coordinates, sun times and last
 * update time and shows them in the locationPreview entry. When a preference changes and the
 * stored location text differs from the cached one, it checks connectivity and starts a
 * current-weather task; that task's result handler computes sunrise and sunset, stores the weather
 * values and then starts a forecast task that stores six days of values. The activity's fields
 * mirror the stored keys and are written by both tasks on the main thread. On a first start,
 * leaving the screen adds a home-screen shortcut and opens the live wallpaper chooser.
 */
package com.Lantavio.DreamSkyPro;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;

import com.Lantavio.DreamSkyPro.model.DayForecast;
import com.Lantavio.DreamSkyPro.model.Weather;
import com.Lantavio.DreamSkyPro.model.WeatherForecast;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * Both the change listener and the two AsyncTask inner classes read and write the fields below, so
 * they act as the in-memory copy of what was last committed to preferences.
 */
public class DreamskyLWPSettings extends PreferenceActivity 
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Every getSharedPreferences call in this class uses this name with MODE_PRIVATE, so the
	 * screen, the tasks and the first-start logic all share one file.
	 */
	public static final String SHARED_PREFS_NAME="DreamskyLWP";

	/**
	 * Holds "City, Country" after a successful fetch; onSharedPreferenceChanged compares the
	 * stored prefLocation against it to decide whether a new lookup is needed.
	 */
	private String locationcc = "";
	private String latitude = "";
	private String longitude = "";
	private String sunrise = "";
	private String sunset = "";
	private boolean firstStart;
	/**
	 * Timestamps below are in whole seconds since the epoch, not milliseconds; they are multiplied
	 * by 1000 wherever a Date is built.
	 */
	private long unixNow; 
	private long unixLastUpdate; 
	private long unixNextUpdate; 
	private long unixLastForecastUpdate = 0;

	private String Temp;
	private String WeatherID;
	private String Clouds;
	private String Pressure;
	private String Humidity;
	private String Windspeed;
	private String Day1ID;
	private String Day2ID;
	private String Day3ID;
	private String Day4ID;
	private String Day5ID;
	private String Day6ID;
	private String Day1H;
	private String Day2H;
	private String Day3H;
	private String Day4H;
	private String Day5H;
	private String Day6H;
	private String Day1L;
	private String Day2L;
	private String Day3L;
	private String Day4L;
	private String Day5L;
	private String Day6L;



	/**
	 * Set in onCreate before anything else reads it; readWeather and the forecast launch depend on
	 * it being non-null.
	 */
	private SharedPreferences pPrefs;
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
        return true; 
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Fires for any key, but fetches only when the location text differs from locationcc.
		// After a successful fetch prefLocation is written equal to locationcc, so the many
		// commits made by the result handler do not start another fetch.
		if (!pPrefs.getString("prefLocation", "").equals(locationcc)) {
			try {
				// Any exception from the preview lookup or from starting the fetch is dropped,
				// leaving the preview as it was.
				Preference customPref = findPreference("locationPreview");
				customPref.setTitle(getString(R.string.searching));
				customPref.setSummary(getString(R.string.pleasewait));
				readWeather();
			} catch (Exception e) {}
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// pPrefs must be assigned before the listener is registered, because the listener reads it
		// on every change.
		pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		pPrefs.registerOnSharedPreferenceChangeListener(this);
		getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.wallpaper_settings);
        // Listen when preferences change
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
    	// Read Preferences  
		firstStart = pPrefs.getBoolean("firstStart", true);
		
		// Missing keys fall back to empty strings and a zero update time, which the branches below
		// treat as no location yet.
		locationcc = pPrefs.getString("prefLocation", "");
		longitude = pPrefs.getString("preflongitude", "");
		latitude = pPrefs.getString("preflatitude", "");
		sunrise = pPrefs.getString("prefsunrise", "");
		sunset = pPrefs.getString("prefsunset", "");
        unixLastUpdate = pPrefs.getLong("unixLastUpdate", 0);
        
        Preference customPref = findPreference("locationPreview");
        // The device locale's country code picks both the US defaults on first start and the
        // 12-hour time formats used in the summary.
        String mycountry = getApplicationContext().getResources().getConfiguration().locale.getCountry();
        
		// The first-start branch wins even if a location is cached, so the preview shows only "-"
		// until firstStart has been cleared.
		if (firstStart) {
			SharedPreferences prefs = getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Only US devices get these format values written; elsewhere the defaults come from
			// the preference XML.
			if (mycountry.equals("US")) {
				editor.putString("temp_format", "1");
				editor.putString("clock_format", "123");
				editor.commit();
			}
			customPref.setTitle("-");
			customPref.setSummary("");
		} else  if ("".equals(locationcc)) {
			customPref.setTitle("-");
			customPref.setSummary("-");
		} else {
			// Example: a stored value of 1000 seconds becomes a Date 1,000,000 ms after the epoch.
			Date date = new Date(unixLastUpdate * 1000L); // *1000 is to convert seconds to milliseconds 
			customPref.setTitle(locationcc);
			String lastUpdateText = "";
			String ssunrise = sunrise;
			String ssunset = sunset;
			
		    // In the US branch the stored "HH:mm" sun times are reformatted, e.g. "18:05" becomes
		    // "6:05 PM" in an English locale; if parsing fails the raw stored strings are shown
		    // instead.
		    if (mycountry.equals("US")) {
		    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd '-' h:mm a"); 
		    	sdf.setTimeZone(Calendar.getInstance().getTimeZone()); 
		    	lastUpdateText = sdf.format(date);
		    	try {
					Date date_sunrise = new SimpleDateFormat("HH:mm").parse(sunrise);
					ssunrise = new SimpleDateFormat("h:mm a").format(date_sunrise);
					Date date_sunset = new SimpleDateFormat("HH:mm").parse(sunset);
					ssunset = new SimpleDateFormat("h:mm a").format(date_sunset);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		    	
		    } else {
		    	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy '-' HH:mm"); 
		    	sdf.setTimeZone(Calendar.getInstance().getTimeZone()); 
		    	lastUpdateText = sdf.format(date);
		    }
		    
		    // The zone's short name is chosen by whether the last update instant falls in daylight
		    // time, so the label matches that moment rather than now.
		    TimeZone tz = Calendar.getInstance().getTimeZone();
			customPref.setSummary("Longitude: " + longitude + ", Latitude: " + latitude + "\n" +
				 getString(R.string.sunrise) + ": " + ssunrise + ", " + getString(R.string.sunset) + ": " + ssunset + ", " + tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT) + "\n" +
				 getString(R.string.lastUpdate) + ": " + lastUpdateText + ", " + tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT) + "\n" +
				 "Powered by Openweathermap.org");
		}
		
		
		// The button clears firstStart both in preferences and in the field before leaving, so the
		// first-start branch in onDestroy does not run for this exit.
		Preference button = findPreference("button");
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			  public boolean onPreferenceClick(Preference arg0) {
				  SharedPreferences prefs = getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, MODE_PRIVATE);
				  SharedPreferences.Editor editor = prefs.edit();
				  editor.putBoolean("firstStart", false);
				  editor.commit();
				  firstStart = false;
				    Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);
					finish();
					onDestroy();
			    return true;
			  }
			});
	 }
	
	
	/**
	 * The listener is unregistered from the preference manager's preferences on every exit,
	 * including configuration changes.
	 */
	protected void onDestroy() {
		SharedPreferences prefs = getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// On the first-start path the flag is written false before the shortcut is added, so the
		// shortcut and the chooser launch happen once, when the screen is left and not rebuilt.
		if (firstStart && !isChangingConfigurations()) {
			editor.putBoolean("firstStart", false);
			editor.commit();
			addShortcut(); //add shortcut
		    Intent intent = new Intent();
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
			finish();
		}
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	


	@SuppressWarnings("deprecation")
	private void addShortcut() {
		// The shortcut reopens this settings screen through an ACTION_MAIN intent.
		Intent shortcutIntent = new Intent(getApplicationContext(), DreamskyLWPSettings.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "DreamSky Pro");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getApplicationContext(),
						R.drawable.ic_launcher));

		// The "duplicate" extra set to false asks the launcher not to add a second copy when the
		// shortcut already exists.
		addIntent.putExtra("duplicate", false);

		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);


	}
	
	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo then yields
	 * null; a network still connecting counts as online.
	 */
	public boolean isOnline() {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            return true;
	        }
	        return false;
	    }
	
	/**
	 * Passes the raw stored location text as the query; when offline no task is started and the
	 * preview shows the offline title.
	 */
	public void readWeather() {
		if (isOnline()) {
			try {
			JSONWeatherTaskPref task = new JSONWeatherTaskPref();
			task.execute(pPrefs.getString("prefLocation", ""));
			}
			catch(NullPointerException E) {
			
			}
		} else {
			Preference customPref = findPreference("locationPreview");
			customPref.setTitle(getString(R.string.ioffline));
			customPref.setSummary("...");
		}
   }
	
	/**
	 * Runs when the weather result could not be used. The branch depends only on whether building
	 * and configuring the connection throws: if it does, the API-offline text is shown and
	 * unixLastUpdate is reset to 0; otherwise the not-found text is shown. Both branches clear
	 * prefLocation.
	 */
	private void check404() {
		SharedPreferences prefs = getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Preference customPref = findPreference("locationPreview");
		try {
	        URL url = new URL("http://api.openweathermap.org/data/2.5/weather?q=berlin,de");

			HttpURLConnection.setFollowRedirects( false );
			HttpURLConnection con =
				   (HttpURLConnection) url.openConnection();
			con.setRequestMethod("HEAD");
			customPref.setTitle(getString(R.string.notfound));
			customPref.setSummary(getString(R.string.notfoundsummary));
			editor.putString("prefLocation", "");
			editor.commit();
	    } catch (Exception e) {
			editor.putLong("unixLastUpdate", 0);
			customPref.setTitle(getString(R.string.apioffline));
			customPref.setSummary(getString(R.string.apiofflinesummary));
			editor.putString("prefLocation", "");
			editor.commit();
	    }
	}
	
	
	/**
	 * Fetches and parses current weather off the main thread; all preference writes and UI updates
	 * happen in onPostExecute.
	 */
	private class JSONWeatherTaskPref extends AsyncTask<String, Void, Weather> {
		@Override
		protected Weather doInBackground(String... params) {
			Weather weather = new Weather();
			// params[0] is the location text given to execute by readWeather.
			String data = new WeatherHttpClient().getWeatherData(params[0]);
			try {
				// On a JSONException the default Weather created above is returned; a
				// NullPointerException makes the result null, which onPostExecute routes to
				// check404 through its own NullPointerException handler.
				weather = JSONWeatherParser.getWeather(data);
			} catch (JSONException e) {

			} catch (NullPointerException e) {
				weather = null;
			}

			return weather;

		}
		@Override
		protected void onPostExecute(Weather weather) {
			super.onPostExecute(weather);
			
			SharedPreferences prefs = getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			
			Preference customPref = findPreference("locationPreview");
			
			// Any NullPointerException in this block, such as a null result or a missing location,
			// falls to check404; a failed sun-time parse only prints the stack trace and skips the
			// rest of the block.
			try {
				Location myloc = new Location(
						String.valueOf(weather.location.getLatitude()),
						String.valueOf(weather.location.getLongitude()));
				
				TimeZone tz = Calendar.getInstance().getTimeZone();		
				// Sun times are computed on the device for today, using the device's time zone ID
				// rather than the location's, and come back as "HH:mm" strings that the parsing
				// below relies on.
				SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(myloc, tz.getID());
				sunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance());
				sunset = calculator.getOfficialSunsetForDate(Calendar.getInstance());
				latitude = String.valueOf(weather.location.getLatitude());
				longitude = String.valueOf(weather.location.getLongitude());
				// Updating locationcc before prefLocation is committed keeps the change listener
				// from treating this commit as a new location.
				locationcc = weather.location.getCity() + ", " + weather.location.getCountry();
				
				String mycountry = getApplicationContext().getResources().getConfiguration().locale.getCountry();
				
				// Stored as seconds; for example 1,500,000,000,000 ms becomes 1,500,000,000 s.
				unixLastUpdate = System.currentTimeMillis() / 1000L;
				Date date = new Date(unixLastUpdate * 1000L); // *1000 is to convert seconds to milliseconds 
				customPref.setTitle(locationcc);
				// The display copies start as the stored 24-hour strings and are replaced only in
				// the US branch.
				String lastUpdateText = "", ssunrise = sunrise, ssunset = sunset;
		    
			    if (mycountry.equals("US")) {
			    	Date date_sunrise = new SimpleDateFormat("HH:mm").parse(sunrise);
			    	ssunrise = new SimpleDateFormat("h:mm a").format(date_sunrise);

			    	Date date_sunset = new SimpleDateFormat("HH:mm").parse(sunset);
			    	ssunset = new SimpleDateFormat("h:mm a").format(date_sunset);
			    	
			    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd '-' h:mm a"); 
			    	sdf.setTimeZone(Calendar.getInstance().getTimeZone());
			    	lastUpdateText = sdf.format(date);
			    } else {
			    	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy '-' HH:mm"); 
			    	sdf.setTimeZone(Calendar.getInstance().getTimeZone());
			    	lastUpdateText = sdf.format(date);
			    }

		    	// Unlike onCreate, the sun line here uses the zone's default long display name,
		    	// while the update line uses the short name.
		    	customPref.setSummary("Longitude: " + longitude + ", Latitude: " + latitude + "\n" +
		    		 getString(R.string.sunrise) + ": " + ssunrise + ", " + getString(R.string.sunset) + ": " + ssunset + ", " + tz.getDisplayName() + "\n" +
		    		 getString(R.string.lastUpdate) + ": " + lastUpdateText + ", " + tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT) + "\n" +
		    		 "Powered by Openweathermap.org");

		        editor.putLong("unixLastUpdate", unixLastUpdate);
		        
		        // Converts Kelvin to whole degrees Celsius: 293.65 K minus 273.15 gives 20.5,
		        // which Math.round turns into "21".
		        Temp = String.valueOf(Math.round(weather.temperature.getTemp() - 273.15));
		        WeatherID = String.valueOf(weather.currentCondition.getWeatherId());
		        Clouds = String.valueOf(weather.clouds.getPerc());
		        Humidity = String.valueOf(weather.currentCondition.getHumidity());
		        Pressure = String.valueOf(weather.currentCondition.getPressure());
		        Windspeed = String.valueOf(weather.wind.getSpeed());
		        
		        editor.putString("Temp", Temp);
		        editor.putString("WeatherID", WeatherID);
		        editor.putString("Clouds", Clouds);
		        editor.putString("Humidity", Humidity);
		        editor.putString("Pressure", Pressure);
		        editor.putString("Windspeed", Windspeed);

		        // All values go into one editor and are written together by the single commit
		        // below.
		        editor.putString("prefLocation", locationcc);
		        editor.putString("preflatitude", latitude);
				editor.putString("preflongitude", longitude);
				editor.putString("prefsunrise", sunrise);
				editor.putString("prefsunset", sunset);
				editor.commit();
		    	
		    	try {
				    // Started only after the commit, so the location read back from pPrefs is the
				    // "City, Country" value just stored.
				    JSONForecastWeatherTask task1 = new JSONForecastWeatherTask();
				    task1.execute(pPrefs.getString("prefLocation", ""), "en", "11");
				} catch (NullPointerException e) {
					
				}
        } catch (NullPointerException myE) {
			// Reached when the weather result or any field read above is null.
			check404();
		} catch (ParseException e) {
			e.printStackTrace();
		}
			
}
	}

	/**
	 * Fetches a multi-day forecast and stores the first six days under the Day1 to Day6 keys.
	 */
	private class JSONForecastWeatherTask extends AsyncTask<String, Void, WeatherForecast> {

		@Override
		protected WeatherForecast doInBackground(String... params) {

			// The three arguments are passed through unchanged from execute: the stored location,
			// "en" and "11".
			String data = new WeatherHttpClient().getForecastWeatherData(params[0],params[1],params[2]);
			WeatherForecast forecast = new WeatherForecast();
			try {
				try {
					// A ParseException is only printed, leaving the empty forecast created above
					// to be returned.
					forecast = JSONWeatherParser.getForecastWeather(data);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				System.out.println("Weather ["+forecast+"]");
			} catch (JSONException e) {
			} catch (NullPointerException e) {
				// A null result makes onPostExecute take its NullPointerException path.
				forecast = null;
			}
			return forecast;
		}
		@Override
		protected void onPostExecute(WeatherForecast forecastWeather) {
			super.onPostExecute(forecastWeather);
			
			SharedPreferences prefs = getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			
			try {
				
				// Days are read in order 0 to 5; if any lookup or field access fails, none of the
				// day values are committed, even ones already computed.
				DayForecast forecastD = forecastWeather.getForecast(0);
			    Day1ID = String.valueOf(forecastD.weather.currentCondition.getWeatherId());
			    // The high and low use the same Kelvin-to-Celsius rounding as the current
			    // temperature.
			    Day1H = String.valueOf(Math.round(forecastD.forecastTemp.max - 273.15));
			    Day1L = String.valueOf(Math.round(forecastD.forecastTemp.min - 273.15));

			    forecastD = forecastWeather.getForecast(1);
			    Day2ID = String.valueOf(forecastD.weather.currentCondition.getWeatherId());
			    Day2H = String.valueOf(Math.round(forecastD.forecastTemp.max - 273.15));
			    Day2L = String.valueOf(Math.round(forecastD.forecastTemp.min - 273.15));
				
			    forecastD = forecastWeather.getForecast(2);
			    Day3ID = String.valueOf(forecastD.weather.currentCondition.getWeatherId());
			    Day3H = String.valueOf(Math.round(forecastD.forecastTemp.max - 273.15));
			    Day3L = String.valueOf(Math.round(forecastD.forecastTemp.min - 273.15));

			    forecastD = forecastWeather.getForecast(3);
			    Day4ID = String.valueOf(forecastD.weather.currentCondition.getWeatherId());
			    Day4H = String.valueOf(Math.round(forecastD.forecastTemp.max - 273.15));
			    Day4L = String.valueOf(Math.round(forecastD.forecastTemp.min - 273.15));
				
			    forecastD = forecastWeather.getForecast(4);
			    Day5ID = String.valueOf(forecastD.weather.currentCondition.getWeatherId());
			    Day5H = String.valueOf(Math.round(forecastD.forecastTemp.max - 273.15));
			    Day5L = String.valueOf(Math.round(forecastD.forecastTemp.min - 273.15));

			    forecastD = forecastWeather.getForecast(5);
			    Day6ID = String.valueOf(forecastD.weather.currentCondition.getWeatherId());
			    Day6H = String.valueOf(Math.round(forecastD.forecastTemp.max - 273.15));
			    Day6L = String.valueOf(Math.round(forecastD.forecastTemp.min - 273.15));

			    // The success timestamp is written in the same commit as the eighteen day values.
			    unixLastForecastUpdate = System.currentTimeMillis() / 1000L;
			    editor.putLong("unixLastForecastUpdate", unixLastForecastUpdate);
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
			    editor.commit();
			    
			} catch (NullPointerException e) {
				// On failure only the timestamp is stored, set 19800 seconds before now; the day
				// values keep whatever was stored earlier.
				unixLastForecastUpdate = System.currentTimeMillis() / 1000L - 19800;
			    editor.putLong("unixLastForecastUpdate", unixLastForecastUpdate);
			    editor.commit();
			} catch (ArrayIndexOutOfBoundsException e) {
				// Same handling when getForecast throws ArrayIndexOutOfBoundsException.
				unixLastForecastUpdate = System.currentTimeMillis() / 1000L - 19800;
			    editor.putLong("unixLastForecastUpdate", unixLastForecastUpdate);
			    editor.commit();
			}
		}
	}

}
