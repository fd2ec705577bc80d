/*
 * Serializable location broken into city, district and a detailed description, all strings with
 * plain accessors.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class YLLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;
	private String district;
	private String detailLocation;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDetailLocation() {
		return detailLocation;
	}

	public void setDetailLocation(String detailLocation) {
		this.detailLocation = detailLocation;
	}
}
