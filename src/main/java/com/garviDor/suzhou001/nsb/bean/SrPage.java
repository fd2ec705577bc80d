/*
 * Serializable holder for a page's id, two names, date and HTML. The copy constructor copies each
 * field through its getter, so the String references are shared between the two objects.
 */
package com.garviDor.suzhou001.nsb.bean;

import java.io.Serializable;

public class SrPage implements Serializable {
	private String id;
	private String cpageName;
	private String epageName;
	private String date;
	private String pageHtml = null;

	public SrPage() {

	}

	/**
	 * The source must be non-null, otherwise its first getter call throws NullPointerException.
	 */
	public SrPage(SrPage srPage) {
		this.setCpageName(srPage.getCpageName());
		this.setEpageName(srPage.getEpageName());
		this.setId(srPage.getId());
		this.setDate(srPage.getDate());
		this.setPageHtml(srPage.getPageHtml());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCpageName() {
		return cpageName;
	}

	public void setCpageName(String cpageName) {
		this.cpageName = cpageName;
	}

	public String getEpageName() {
		return epageName;
	}

	public void setEpageName(String epageName) {
		this.epageName = epageName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPageHtml() {
		return pageHtml;
	}

	public void setPageHtml(String pageHtml) {
		this.pageHtml = pageHtml;
	}

}
