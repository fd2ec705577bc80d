/*
 * Serializable login result holding a user id and an error code, both with setters only.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String errorCode;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
