/*
 * Holds one day's forecast: six temperature readings, a Weather value and a timestamp, which
 * getStringDate renders as day/month/year text.
 */
package com.Lantavio.DreamSkyPro.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayForecast {
	public ForecastTemp forecastTemp = new ForecastTemp(); 
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    
    public class ForecastTemp {
        public float day;
        public float min;
        public float max;
        public float night;
        public float eve;
        public float morning;
    }
    public long timestamp;
    public Weather weather = new Weather();
    /**
     * The date is formatted in the device's default time zone, so one timestamp can show different
     * days on different devices.
     */
    public String getStringDate(){
    	// timestamp is the server's dt, in seconds; Date(long) reads milliseconds.
        return sdf.format(new Date(timestamp * 1000L));
    }
}
