/*
 * Serializable value holder for one film. Names, counts, durations, grades, dates and picture URLs
 * are all kept as Strings, and each getter and setter passes the value through unchanged, so any
 * parsing or formatting happens in the caller.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

/**
 * Fields start null, so an instance holds only what the code that fills it sets.
 */
public class Movie implements Serializable {

	/**
	 * 序列化用
	 */
	private static final long serialVersionUID = 1L;
	
	// 电影ID
	private String movieId;
	
	// 电影名称
	private String movieName;
	
	// 影院数量
	private String cinemaNum;
	
	// 排期数量
	private String showNum;
	
	// 影片类型
	private String movieCategory;
	
	// 片长
	private String movieDuration;
	
	// 首映时间
	private String movieReleaseTime;
	
	// 封面图片icon
	private String movieHeadlinePictures;
	
	// 封面图片大图
	private String moviePosterPictures;
	
	// 导演
	private String movieDirector;
	
	// 主演
	private String movieStar;
	
	// 地区
	private String movieNation;
	
	// 剧情简介
	private String movieIntroduction;
	
	// 评分
	private String movieGrade;
	
	// 评论数
	private String movieCommNum;
	
	// 电影图标图片
	private String movieIconPictures;
	
	// 电影小图图片
	private String movieSmallPictures;
	
	// 电影大图图片
	private String movieLargePictures;
	
	/**
	 * Unlike the other fields it has no comment, and it is a String flag; the values it takes come
	 * from whoever sets it, so check them there before testing for a particular one.
	 */
	private String hasScheduleFlg;
	
	
	
	
	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	/**
	 * The cinema count as text, e.g. "12"; parse it before arithmetic and guard against null.
	 */
	public String getCinemaNum() {
		return cinemaNum;
	}

	public void setCinemaNum(String cinemaNum) {
		this.cinemaNum = cinemaNum;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public String getMovieCategory() {
		return movieCategory;
	}

	public void setMovieCategory(String movieCategory) {
		this.movieCategory = movieCategory;
	}

	/**
	 * Duration is text with no unit fixed here; show it as given, or parse it with the unit the
	 * source uses.
	 */
	public String getMovieDuration() {
		return movieDuration;
	}

	public void setMovieDuration(String movieDuration) {
		this.movieDuration = movieDuration;
	}

	/**
	 * Release time is a raw string, not a date; compare or sort it only after parsing.
	 */
	public String getMovieReleaseTime() {
		return movieReleaseTime;
	}

	public void setMovieReleaseTime(String movieReleaseTime) {
		this.movieReleaseTime = movieReleaseTime;
	}

	/**
	 * The headline and poster fields are picture URLs separate from the icon, small and large ones
	 * below, and each is read on its own.
	 */
	public String getMovieHeadlinePictures() {
		return movieHeadlinePictures;
	}

	public void setMovieHeadlinePictures(String movieHeadlinePictures) {
		this.movieHeadlinePictures = movieHeadlinePictures;
	}

	public String getMoviePosterPictures() {
		return moviePosterPictures;
	}

	public void setMoviePosterPictures(String moviePosterPictures) {
		this.moviePosterPictures = moviePosterPictures;
	}

	public String getMovieDirector() {
		return movieDirector;
	}

	public void setMovieDirector(String movieDirector) {
		this.movieDirector = movieDirector;
	}

	public String getMovieStar() {
		return movieStar;
	}

	public void setMovieStar(String movieStar) {
		this.movieStar = movieStar;
	}

	public String getMovieNation() {
		return movieNation;
	}

	public void setMovieNation(String movieNation) {
		this.movieNation = movieNation;
	}

	public String getMovieIntroduction() {
		return movieIntroduction;
	}

	public void setMovieIntroduction(String movieIntroduction) {
		this.movieIntroduction = movieIntroduction;
	}

	/**
	 * Grade is text; for numeric sorting convert it, e.g. Float.parseFloat("8.5") gives 8.5, and
	 * treat null separately.
	 */
	public String getMovieGrade() {
		return movieGrade;
	}

	public void setMovieGrade(String movieGrade) {
		this.movieGrade = movieGrade;
	}

	/**
	 * The comment count, again as text.
	 */
	public String getMovieCommNum() {
		return movieCommNum;
	}

	public void setMovieCommNum(String movieCommNum) {
		this.movieCommNum = movieCommNum;
	}

	public String getMovieIconPictures() {
		return movieIconPictures;
	}

	public void setMovieIconPictures(String movieIconPictures) {
		this.movieIconPictures = movieIconPictures;
	}

	public String getMovieSmallPictures() {
		return movieSmallPictures;
	}

	public void setMovieSmallPictures(String movieSmallPictures) {
		this.movieSmallPictures = movieSmallPictures;
	}

	public String getMovieLargePictures() {
		return movieLargePictures;
	}

	public void setMovieLargePictures(String movieLargePictures) {
		this.movieLargePictures = movieLargePictures;
	}

	/**
	 * Returns the stored flag as it is, or null when it was never set.
	 */
	public String getHasScheduleFlg() {
		return hasScheduleFlg;
	}

	public void setHasScheduleFlg(String hasScheduleFlg) {
		this.hasScheduleFlg = hasScheduleFlg;
	}
	
	
	

}
