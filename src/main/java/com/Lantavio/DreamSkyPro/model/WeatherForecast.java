/*
 * Collects DayForecast entries in insertion order and hands them out by zero-based index.
 */
package com.Lantavio.DreamSkyPro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of a daily forecast, today first.
 */
public class WeatherForecast {
	private List<DayForecast> daysForecast = new ArrayList<DayForecast>();

	public void addForecast(DayForecast forecast) {
		daysForecast.add(forecast);
	}

	// A day that the answer did not hold is null.
	public DayForecast getForecast(int dayNum) {
		// With three days stored, getForecast(3) gives null, and a negative index throws.
		return dayNum < daysForecast.size() ? daysForecast.get(dayNum) : null;
	}
}
