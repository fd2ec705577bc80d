/*
 * Serializable post in the nsb message stream. It holds the author, text and digest, location and
 * coordinates, joined picture lists, the user who liked it, icon offsets and like and reply
 * counts. time is read back only as Utils.getShortTime output, and the two picture strings only as
 * lists split on "%%".
 */
package com.garviDor.suzhou001.nsb.bean;

import com.garviDor.suzhou001.nsb.utils.Utils;
import com.hualong.framework.kit.StringKit;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SrMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userID;
	private String userName;
	private String userIcon;
	private String content;
	private String digest;
	private String time;
	private String icon;
	private String likedId;
	private String location;
	private String imageSmall;
	private String imageLarge;
	private String likedUserID;
	/**
	 * likedUserKind is a String, while the author's userKind is an int.
	 */
	private String likedUserKind;
	private String likedUserName;
	private String likedUserIcon;
	private String noticeId;
	private int userKind;
	private int position;
	/**
	 * iconX and iconY default to 0 until set.
	 */
	private int iconX;
	private int iconY;
	private int likeCount;
	private int replyCount;
	/**
	 * lat and lon default to 0.0 when the source gives no position.
	 */
	private double lat;
	private double lon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLikedId() {
		return likedId;
	}

	public void setLikedId(String likedId) {
		this.likedId = likedId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public void setImageLarge(String imageLarge) {
		this.imageLarge = imageLarge;
	}

	public void setLikedUserID(String likedUserID) {
		this.likedUserID = likedUserID;
	}

	public void setLikedUserKind(String likedUserKind) {
		this.likedUserKind = likedUserKind;
	}

	public String getLikedUserName() {
		return likedUserName;
	}

	public void setLikedUserName(String likedUserName) {
		this.likedUserName = likedUserName;
	}

	public String getLikedUserIcon() {
		return likedUserIcon;
	}

	public void setLikedUserIcon(String likedUserIcon) {
		this.likedUserIcon = likedUserIcon;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public int getUserKind() {
		return userKind;
	}

	public void setUserKind(int userKind) {
		this.userKind = userKind;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIconX() {
		return iconX;
	}

	public void setIconX(int iconX) {
		this.iconX = iconX;
	}

	public int getIconY() {
		return iconY;
	}

	public void setIconY(int iconY) {
		this.iconY = iconY;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getShortTime() {
		// The raw time is never returned; every read goes through Utils.getShortTime.
		return Utils.getShortTime(time);
	}

	/** Pictures are joined with "%%". */
	public List<String> getSmallPictureList() {
		// Given "a.jpg%%b.jpg" this returns ["a.jpg", "b.jpg"]; trailing empty pieces are dropped
		// by split, so "a.jpg%%" gives ["a.jpg"]. An empty value yields null rather than an empty
		// list. The result of Arrays.asList has a fixed size, so add and remove throw
		// UnsupportedOperationException.
		return StringKit.isEmpty(imageSmall) ? null : Arrays.asList(imageSmall.split("%%"));
	}

	public List<String> getBigPictureList() {
		// Same splitting and null rule as the small list, applied to imageLarge; nothing here
		// checks that the two lists have the same length.
		return StringKit.isEmpty(imageLarge) ? null : Arrays.asList(imageLarge.split("%%"));
	}
}
