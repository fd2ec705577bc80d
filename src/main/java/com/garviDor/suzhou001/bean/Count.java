/*
 * Serializable pair of an id and its count; the count is kept as a String, so callers parse it
 * themselves.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class Count implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
