/*
 * Serializable record of one movie showing: time, type, price, language, hall and length, all kept
 * as strings. Price, hall and length have setters but no getters.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class MovieSchedule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String showTime;
	private String type;
	private String price;
	private String language;
	private String hall;
	private String length;

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public void setLength(String length) {
		this.length = length;
	}
}
