/*
 * Plain holder for three string values, all, editor and customer, each with a getter and setter
 * and no other logic.
 */
package com.garviDor.suzhou001.nsb.bean;

public class MessageUpdateInfo {

	private String all;

	private String editor;

	private String customer;

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

}
