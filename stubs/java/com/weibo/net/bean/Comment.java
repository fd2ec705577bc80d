// Stand-in for the old Weibo REST client's Comment bean: one comment on a status.
package com.weibo.net.bean;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String text;
	private final Date createdAt;
	private final User user;

	public Comment(long id, String text, Date createdAt, User user) {
		this.id = id;
		this.text = text;
		this.createdAt = createdAt;
		this.user = user;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public User getUser() {
		return user;
	}
}
