// Stand-in for the old Weibo REST client's Status bean: one status (weibo). A repost carries the status it
// reposts, whose id is also its getInReplyToStatusId() (-1 for an original). There is no picture server
// resizing, so the three picture sizes are the same URL.
package com.weibo.net.bean;

import java.io.Serializable;
import java.util.Date;

public class Status implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String text;
	private final Date createdAt;
	private final User user;
	private final String pic;
	private final Status retweeted_status;
	private int reposts_count;
	private int comments_count;
	private boolean favorited;

	public Status(long id, String text, Date createdAt, User user, String pic, Status retweeted_status) {
		this.id = id;
		this.text = text;
		this.createdAt = createdAt;
		this.user = user;
		this.pic = pic;
		this.retweeted_status = retweeted_status;
	}

	public long getId() {
		return id;
	}

	public long getInReplyToStatusId() {
		return retweeted_status == null ? -1 : retweeted_status.getId();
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

	public String getThumbnail_pic() {
		return pic;
	}

	public String getBmiddle_pic() {
		return pic;
	}

	public String getOriginal_pic() {
		return pic;
	}

	public Status getRetweeted_status() {
		return retweeted_status;
	}

	public String getReposts_count() {
		return String.valueOf(reposts_count);
	}

	public String getComments_count() {
		return String.valueOf(comments_count);
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	/** Counts one more repost of this status. */
	public void addRepost() {
		reposts_count++;
	}

	/** Counts one more comment on this status. */
	public void addComment() {
		comments_count++;
	}
}
