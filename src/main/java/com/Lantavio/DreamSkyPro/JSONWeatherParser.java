/*
 * Turns OpenWeatherMap JSON bodies into model objects. getWeather fills one Weather from a
 * current-weather answer, and getForecastWeather builds a WeatherForecast with one DayForecast per
 * entry of "list", in the answer's order. Both read required keys with the get methods, so a
 * missing key or a value of the wrong type throws JSONException and no partly filled object is
 * returned.
 */
package com.Lantavio.DreamSkyPro;

import com.Lantavio.DreamSkyPro.model.DayForecast;
import com.Lantavio.DreamSkyPro.model.Weather;
import com.Lantavio.DreamSkyPro.model.WeatherForecast;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads OpenWeatherMap's current weather and daily forecast. A null body throws a
 * NullPointerException.
 */
public class JSONWeatherParser {

	public static Weather getWeather(String data) throws JSONException {
		Weather weather = new Weather();
		JSONObject jObj = new JSONObject(data);

		JSONObject coordObj = jObj.getJSONObject("coord");
		weather.location.setLatitude((float) coordObj.getDouble("lat"));
		weather.location.setLongitude((float) coordObj.getDouble("lon"));
		weather.location.setCountry(jObj.getJSONObject("sys").getString("country"));
		weather.location.setCity(jObj.getString("name"));

		// Only the first entry of the weather array is read, and an empty array throws
		// JSONException.
		weather.currentCondition.setWeatherId(jObj.getJSONArray("weather").getJSONObject(0).getInt("id"));

		JSONObject mainObj = jObj.getJSONObject("main");
		weather.temperature.setTemp((float) mainObj.getDouble("temp"));
		weather.currentCondition.setHumidity(mainObj.getInt("humidity"));
		weather.currentCondition.setPressure(mainObj.getInt("pressure"));

		weather.wind.setSpeed((float) jObj.getJSONObject("wind").getDouble("speed"));
		weather.clouds.setPerc(jObj.getJSONObject("clouds").getInt("all"));
		return weather;
	}

	public static WeatherForecast getForecastWeather(String data) throws JSONException,
			ParseException {
		WeatherForecast forecast = new WeatherForecast();
		// An empty list yields a WeatherForecast with no days, so getForecast then returns null
		// for every index.
		JSONArray jArr = new JSONObject(data).getJSONArray("list");

		for (int i = 0; i < jArr.length(); i++) {
			JSONObject jDayForecast = jArr.getJSONObject(i);
			DayForecast df = new DayForecast();
			df.timestamp = jDayForecast.getLong("dt");

			JSONObject jTempObj = jDayForecast.getJSONObject("temp");
			df.forecastTemp.min = (float) jTempObj.getDouble("min");
			df.forecastTemp.max = (float) jTempObj.getDouble("max");

			// Each day gets only its condition id and min/max temperatures, and the rest of its
			// Weather keeps default values.
			df.weather.currentCondition.setWeatherId(jDayForecast.getJSONArray("weather")
					.getJSONObject(0).getInt("id"));
			forecast.addForecast(df);
		}
		return forecast;
	}
}
