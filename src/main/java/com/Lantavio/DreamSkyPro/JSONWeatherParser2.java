package com.Lantavio.DreamSkyPro;

import com.Lantavio.DreamSkyPro.model.DayForecast;
import com.Lantavio.DreamSkyPro.model.WeatherForecast;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads OpenWeatherMap's daily forecast. A null body throws a NullPointerException.
 */
public class JSONWeatherParser2 {

	public static WeatherForecast getForecastWeather(String data) throws JSONException,
			ParseException {
		WeatherForecast forecast = new WeatherForecast();
		JSONArray jArr = new JSONObject(data).getJSONArray("list");

		for (int i = 0; i < jArr.length(); i++) {
			JSONObject jDayForecast = jArr.getJSONObject(i);
			DayForecast df = new DayForecast();
			df.timestamp = jDayForecast.getLong("dt");

			JSONObject jTempObj = jDayForecast.getJSONObject("temp");
			df.forecastTemp.min = (float) jTempObj.getDouble("min");
			df.forecastTemp.max = (float) jTempObj.getDouble("max");

			df.weather.currentCondition.setWeatherId(jDayForecast.getJSONArray("weather")
					.getJSONObject(0).getInt("id"));
			forecast.addForecast(df);
		}
		return forecast;
	}
}
