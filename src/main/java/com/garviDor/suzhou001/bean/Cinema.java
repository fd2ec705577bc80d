/*
 * Serializable value holder for one cinema. Every field, counts and coordinates included, is a
 * String, and the getters and setters store and return values as given, with no parsing or checks.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class Cinema implements Serializable {
	
	/**
	 * Set by hand, so Java serialization does not derive a UID from the class shape; adding a
	 * field keeps older serialized objects readable, with the new field left null.
	 */
	private static final long serialVersionUID = 1L;

	// 影院ID
	private String cinemaID;
	
	// 影院名称
	private String cinemaName;
	
	// 当前影院当前影片总场次
	private String movieNum;
	
	// 当前影院排期总场次
	private String showNum;
	
	// 影院地址
	private String cinemaAddress;
	
	// 经度
	private String cinemaLongitude;
	
	// 纬度
	private String cinemaLatitude;
	
	// 电影院图标图片url
	private String cinemaIconPictures;
	
	// 是否收藏
	private String hasFavorite;
	
	// 电影院简介
	private String cinemaIntroduction;
	
	// 电影院电话
	private String cinemaPhone;
	
	// 优惠信息
	private String cinemaCoupon;
	
	// 交通路线  
	private String cinemaTraffic;
	
	// 电影院所在行政辖区
	private String cinemaDistrictName;
	
	// 电影院小图图片url
	private String cinemaSmallPictures;
	
	// 电影院大图图片url
	private String cinemaLargePictures;

	public String getCinemaID() {
		return cinemaID;
	}

	public void setCinemaID(String cinemaID) {
		this.cinemaID = cinemaID;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	/**
	 * A count kept as text; parse it before arithmetic, e.g. Integer.parseInt(getMovieNum()).
	 */
	public String getMovieNum() {
		return movieNum;
	}

	public void setMovieNum(String movieNum) {
		this.movieNum = movieNum;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public String getCinemaAddress() {
		return cinemaAddress;
	}

	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}

	/**
	 * Longitude comes back as the raw string; map code has to convert it, e.g. with
	 * Double.parseDouble, and cope with null.
	 */
	public String getCinemaLongitude() {
		return cinemaLongitude;
	}

	public void setCinemaLongitude(String cinemaLongitude) {
		this.cinemaLongitude = cinemaLongitude;
	}

	/**
	 * Same rule as longitude: a string, and null until set.
	 */
	public String getCinemaLatitude() {
		return cinemaLatitude;
	}

	public void setCinemaLatitude(String cinemaLatitude) {
		this.cinemaLatitude = cinemaLatitude;
	}

	public String getCinemaIconPictures() {
		return cinemaIconPictures;
	}

	public void setCinemaIconPictures(String cinemaIconPictures) {
		this.cinemaIconPictures = cinemaIconPictures;
	}

	/**
	 * A string, not a boolean; which values count as favourited is decided by the code that fills
	 * it.
	 */
	public String getHasFavorite() {
		return hasFavorite;
	}

	public void setHasFavorite(String hasFavorite) {
		this.hasFavorite = hasFavorite;
	}

	public String getCinemaIntroduction() {
		return cinemaIntroduction;
	}

	public void setCinemaIntroduction(String cinemaIntroduction) {
		this.cinemaIntroduction = cinemaIntroduction;
	}

	public String getCinemaPhone() {
		return cinemaPhone;
	}

	public void setCinemaPhone(String cinemaPhone) {
		this.cinemaPhone = cinemaPhone;
	}

	public String getCinemaCoupon() {
		return cinemaCoupon;
	}

	public void setCinemaCoupon(String cinemaCoupon) {
		this.cinemaCoupon = cinemaCoupon;
	}

	public String getCinemaTraffic() {
		return cinemaTraffic;
	}

	public void setCinemaTraffic(String cinemaTraffic) {
		this.cinemaTraffic = cinemaTraffic;
	}

	public String getCinemaDistrictName() {
		return cinemaDistrictName;
	}

	public void setCinemaDistrictName(String cinemaDistrictName) {
		this.cinemaDistrictName = cinemaDistrictName;
	}

	/**
	 * The small, large and icon picture fields hold separate URLs, and nothing here picks one over
	 * another.
	 */
	public String getCinemaSmallPictures() {
		return cinemaSmallPictures;
	}

	public void setCinemaSmallPictures(String cinemaSmallPictures) {
		this.cinemaSmallPictures = cinemaSmallPictures;
	}

	public String getCinemaLargePictures() {
		return cinemaLargePictures;
	}

	public void setCinemaLargePictures(String cinemaLargePictures) {
		this.cinemaLargePictures = cinemaLargePictures;
	}





}
