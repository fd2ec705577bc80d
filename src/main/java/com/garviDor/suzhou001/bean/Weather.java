/*
 * Serializable weather snapshot for one city: date, time, a timestamp, the current temperature
 * with its high and low, the conditions and their icon, moon phase, wind and three PM readings.
 * Every value is a String, so callers parse numbers themselves. The city name, moon phase, hourly
 * PM and PM point have setters only.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class Weather implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityName;
	private String date;
	private String time;
	/**
	 * Kept apart from date and time, and never derived from them here.
	 */
	private String timeStamp;
	private String temperature;
	private String temperatureHigh;
	private String temperatureLow;
	private String weather;
	private String weatherIcon;
	private String moonPhase;
	private String wind;
	/**
	 * The three PM readings are stored apart from each other; only pm_day has a getter.
	 */
	private String pm_day;
	private String pm_hour;
	private String pm_point;

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTemperatureHigh() {
		return temperatureHigh;
	}

	public void setTemperatureHigh(String temperatureHigh) {
		this.temperatureHigh = temperatureHigh;
	}

	public String getTemperatureLow() {
		return temperatureLow;
	}

	public void setTemperatureLow(String temperatureLow) {
		this.temperatureLow = temperatureLow;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public void setMoonPhase(String moonPhase) {
		this.moonPhase = moonPhase;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getPm_day() {
		return pm_day;
	}

	public void setPm_day(String pm_day) {
		this.pm_day = pm_day;
	}

	public void setPm_hour(String pm_hour) {
		this.pm_hour = pm_hour;
	}

	public void setPm_point(String pm_point) {
		this.pm_point = pm_point;
	}
}
