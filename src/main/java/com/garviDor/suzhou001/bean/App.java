/*
 * Serializable record for one entry in an app listing: two names, a description, an icon and a
 * url. Each is stored and read through plain accessors that do no checks.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class App implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String namec;
	private String namee;
	private String desc;
	private String icon;
	private String url;

	public String getNamec() {
		return namec;
	}

	public void setNamec(String namec) {
		this.namec = namec;
	}

	public String getNamee() {
		return namee;
	}

	public void setNamee(String namee) {
		this.namee = namee;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
