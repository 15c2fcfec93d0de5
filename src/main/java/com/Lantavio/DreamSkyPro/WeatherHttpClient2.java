package com.Lantavio.DreamSkyPro;

/**
 * Daily forecast from OpenWeatherMap's 2.5 API.
 */
public class WeatherHttpClient2 extends WeatherHttpClient {

	public String getForecastWeatherData(String location, String lang, String sForecastDayNum) {
		return getData("forecast/daily?q=" + encode(location) + "&lang=" + lang + "&cnt="
				+ sForecastDayNum);
	}
}
