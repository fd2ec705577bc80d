/*
 * Serializable nsb user profile: id, nickname, icon, description, gender and counts of likes,
 * posts and replies, with plain accessors.
 */
package com.garviDor.suzhou001.nsb.bean;

import java.io.Serializable;

public class SrUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nickName;
	private String icon;
	private String description;
	/**
	 * gender is an Integer, so it can be null when unknown, unlike the int counts, which default
	 * to 0.
	 */
	private Integer gender;
	/**
	 * The counts are stored as set; nothing here keeps them in step with any list of posts or
	 * replies.
	 */
	private int likeCount;
	private int postCount;
	private int replyCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
}
