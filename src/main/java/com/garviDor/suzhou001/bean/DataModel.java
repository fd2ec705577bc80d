/*
 * Immutable title and url pair. Both fields are set once in the constructor and have no setters.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class DataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public DataModel(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
