/*
 * Serializable push notification holding an id, a target path and alert text. compareTo orders
 * messages by id read as an integer.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class PushMessage implements Serializable, Comparable<PushMessage> {

	private static final long serialVersionUID = 1L;

	private String id;
	private String path;
	private String alert;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	/** Ascending by numeric id. */
	@Override
	public int compareTo(PushMessage another) {
		// Ids are compared as numbers, not text. For ids "9" and "10" this gives 9 < 10, so "9"
		// sorts first, whereas a string comparison would put "10" first. An id that is null or not
		// a number throws NumberFormatException.
		return Integer.valueOf(id).compareTo(Integer.valueOf(another.id));
	}
}
