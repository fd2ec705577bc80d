/*
 * Serializable reply to an nsb post: the post it belongs to, the replying user, the body, its own
 * reply id, the id it answers, a time and a notice id. time has no plain getter; it is read only
 * as Utils.getShortTime output.
 */
package com.garviDor.suzhou001.nsb.bean;

import com.garviDor.suzhou001.nsb.utils.Utils;
import java.io.Serializable;

public class SrReplyMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private String userID;
	private String userName;
	private String userIcon;
	private String body;
	/**
	 * replyId names this reply and replyToId the one it answers; both are kept as given, with no
	 * check that they differ.
	 */
	private String replyId;
	private String replyToId;
	private String time;
	private String noticeId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyToId() {
		return replyToId;
	}

	public void setReplyToId(String replyToId) {
		this.replyToId = replyToId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getShortTime() {
		// Formats the stored time on every call rather than caching it.
		return Utils.getShortTime(time);
	}
}
