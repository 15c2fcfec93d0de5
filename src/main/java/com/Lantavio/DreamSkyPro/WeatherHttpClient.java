/*
 * Builds OpenWeatherMap query paths, fetches them over HTTP and returns each body as text, with a
 * newline after every line, or null when anything fails. The public methods only compose the
 * query. getData prefixes the base address, reads the system property again on every call, and
 * always disconnects.
 */
package com.Lantavio.DreamSkyPro;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Current weather and daily forecast from OpenWeatherMap's 2.5 API. The system property
 * openweathermap.url points the client at another server.
 */
public class WeatherHttpClient {

	static final String BASE_URL = "http://api.openweathermap.org/data/2.5/";

	// The body, or null when the request fails.
	private String getData(String query) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(System.getProperty("openweathermap.url", BASE_URL)
					+ query).openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder buffer = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null)
				buffer.append(line).append("\n");
			br.close();
			return buffer.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Encodes places for the query string, so "New York" is sent as New+York and the comma in
	 * "Reykjavik,IS" as %2C.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}

	public String getWeatherData(String location) {
		return getData("weather?q=" + encode(location));
	}

	public String getForecastWeatherData(String location, String lang, String sForecastDayNum) {
		return getData("forecast/daily?q=" + encode(location) + "&lang=" + lang + "&cnt="
				+ sForecastDayNum);
	}
}
