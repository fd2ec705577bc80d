package com.garviDor.suzhou001.bean;

import java.io.Serializable;

/**
 * A paper category and whether the server has a newer issue than the one last read.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Status {
		NORMAL, UPDATE, DISABLE
	}

	private String key;
	private String name;
	private String dateRemote;
	private Status status = Status.NORMAL;

	public Category(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setDateRemote(String dateRemote) {
		this.dateRemote = dateRemote;
	}
}
