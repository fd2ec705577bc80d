/*
 * Serializable calendar entry holding a lunar month, a lunar day and a picture, all as plain
 * strings.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class MyCalendar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lunarMonth;
	private String lunarDay;
	private String picture;

	public String getLunarMonth() {
		return lunarMonth;
	}

	public void setLunarMonth(String lunarMonth) {
		this.lunarMonth = lunarMonth;
	}

	public String getLunarDay() {
		return lunarDay;
	}

	public void setLunarDay(String lunarDay) {
		this.lunarDay = lunarDay;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
