/*
 * Holds three reminder counts as strings, and for each count it also offers an int getter. Each
 * int getter turns a missing or empty value into 0.
 */
package com.garviDor.suzhou001.nsb.bean;

import com.hualong.framework.kit.StringKit;

import java.io.Serializable;

/**
 * 消息提醒实体
 * 
 */
public class Notify implements Serializable {

	/**
	 * A fixed UID keeps stored serialized forms readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -8033706741787868982L;

	private String myMessageLikedNum;

	private String myMessageReplyedNum;

	private String myReplyReplyedNum;

	public String getMyMessageLikedNum() {
		return myMessageLikedNum;
	}

	/**
	 * This returns 0 when StringKit.isNotEmpty rejects the value. Otherwise Integer.parseInt runs,
	 * and it throws NumberFormatException on text like "3.5" or " 2".
	 */
	public int getMyMessageLikedNumInt() {
		return StringKit.isNotEmpty(myMessageLikedNum) ? Integer
				.parseInt(myMessageLikedNum) : 0;
	}

	public void setMyMessageLikedNum(String myMessageLikedNum) {
		this.myMessageLikedNum = myMessageLikedNum;
	}

	public String getMyMessageReplyedNum() {
		return myMessageReplyedNum;
	}

	public int getMyMessageReplyedNumInt() {
		return StringKit.isNotEmpty(myMessageReplyedNum) ? Integer
				.parseInt(myMessageReplyedNum) : 0;
	}

	public void setMyMessageReplyedNum(String myMessageReplyedNum) {
		this.myMessageReplyedNum = myMessageReplyedNum;
	}

	public String getMyReplyReplyedNum() {
		return myReplyReplyedNum;
	}

	public int getMyReplyReplyedNumInt() {
		return StringKit.isNotEmpty(myReplyReplyedNum) ? Integer
				.parseInt(myReplyReplyedNum) : 0;
	}

	public void setMyReplyReplyedNum(String myReplyReplyedNum) {
		this.myReplyReplyedNum = myReplyReplyedNum;
	}
}
