/*
 * Holds one reading as five parts that are created together with the Weather, so callers fill them
 * through their setters, as JSONWeatherParser does. The parts are non-static inner classes, so
 * each one can only be made through an enclosing Weather. Numbers that are never set stay 0, and
 * city and country stay null.
 */
package com.Lantavio.DreamSkyPro.model;

/**
 * One weather reading: place, condition, temperature in kelvin, wind and clouds.
 */
public class Weather {
	public Location location = new Location();
	public CurrentCondition currentCondition = new CurrentCondition();
	public Temperature temperature = new Temperature();
	public Wind wind = new Wind();
	public Clouds clouds = new Clouds();

	public class Location {
		private float latitude;
		private float longitude;
		private String city;
		private String country;

		public float getLatitude() {
			return latitude;
		}

		public void setLatitude(float latitude) {
			this.latitude = latitude;
		}

		public float getLongitude() {
			return longitude;
		}

		public void setLongitude(float longitude) {
			this.longitude = longitude;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}
	}

	/**
	 * weatherId holds the condition id of the answer's first weather entry, and humidity and
	 * pressure are whole numbers as read.
	 */
	public class CurrentCondition {
		private int weatherId;
		private int humidity;
		private int pressure;

		public int getWeatherId() {
			return weatherId;
		}

		public void setWeatherId(int weatherId) {
			this.weatherId = weatherId;
		}

		public int getHumidity() {
			return humidity;
		}

		public void setHumidity(int humidity) {
			this.humidity = humidity;
		}

		public int getPressure() {
			return pressure;
		}

		public void setPressure(int pressure) {
			this.pressure = pressure;
		}
	}

	public class Temperature {
		private float temp;

		public float getTemp() {
			return temp;
		}

		public void setTemp(float temp) {
			this.temp = temp;
		}
	}

	public class Wind {
		private float speed;

		public float getSpeed() {
			return speed;
		}

		public void setSpeed(float speed) {
			this.speed = speed;
		}
	}

	public class Clouds {
		private int perc;

		public int getPerc() {
			return perc;
		}

		public void setPerc(int perc) {
			this.perc = perc;
		}
	}
}
