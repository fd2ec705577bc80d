/*
 * Serializable point of interest: name, a type code, coordinates stored as integer micro-degrees
 * (E6) and a distance. getLat and getLon convert the coordinates to degrees.
 */
package com.garviDor.suzhou001.nsb.bean;

import java.io.Serializable;

public class PoiBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int type;
	private int latE6;
	private int lonE6;
	private long distance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLatE6() {
		return latE6;
	}

	public void setLatE6(int latE6) {
		this.latE6 = latE6;
	}

	public int getLonE6() {
		return lonE6;
	}

	public void setLonE6(int lonE6) {
		this.lonE6 = lonE6;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	/** Degrees, from the E6 value. */
	public double getLat() {
		// Dividing by the double 1E6 keeps the fraction: latE6 = 31298765 gives 31.298765, where
		// integer division would give 31.
		return latE6 / 1E6;
	}

	public double getLon() {
		return lonE6 / 1E6;
	}
}
