/*
 * Serializable holder for the full record of one gift offered for points. Besides what a list
 * entry carries, it holds the description, the total and per-day limits, and the exchange and use
 * periods. Every value is a String stored and returned unchanged, so time and count checks fall to
 * callers.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

/** 
 * Description: 礼品详情 <br/> 
 */ 
public class PointsGiftDetail implements Serializable {
	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -5816575096994456169L;
	
	// 奖品ID
	private String trophyId;
	
	// 奖品名称
	private String trophyName;
	
	// 奖品介绍
	private String trophyIntroduction;
	
	// 奖品图标图片url
	private String trophyPicIcon;
	
	// 奖品小图
	private String trophyPicSmall;
	
	// 兑换所需积分
	private String trophyCoin;
	
	// 奖品数量
	private String trophyAmountTotal;
	
	// 奖品当前剩余数量
	private String trophyAmountRemain;
	
	// 每日每用户领取数量范围，0-
	private String trophyAmountPerDayLimit;
	
	// 兑换数量，共享选择数量，0-
	private String trophyExchangeNum;
	
	// 本奖品的兑换期开始时间
	private String trophyExchangeStartTime;
	
	// 本奖品的兑换期结束时间
	private String trophyExchangeEndTime;
	
	// 是否本兑换期
	private String trophyExchangeTime;
	
	// 本奖品的使用期开始时间
	private String trophyUseStartTime;
	
	// 本奖品的使用期结束时间
	private String trophyUseEndTime;

	/**
	 * Shares the id field with PointsGift, so a list entry and its detail can be matched by equal
	 * strings.
	 */
	public String getTrophyId() {
		return trophyId;
	}

	public void setTrophyId(String trophyId) {
		this.trophyId = trophyId;
	}

	public String getTrophyName() {
		return trophyName;
	}

	public void setTrophyName(String trophyName) {
		this.trophyName = trophyName;
	}

	public String getTrophyIntroduction() {
		return trophyIntroduction;
	}

	public void setTrophyIntroduction(String trophyIntroduction) {
		this.trophyIntroduction = trophyIntroduction;
	}

	public String getTrophyPicIcon() {
		return trophyPicIcon;
	}

	public void setTrophyPicIcon(String trophyPicIcon) {
		this.trophyPicIcon = trophyPicIcon;
	}

	public String getTrophyPicSmall() {
		return trophyPicSmall;
	}

	public void setTrophyPicSmall(String trophyPicSmall) {
		this.trophyPicSmall = trophyPicSmall;
	}

	public String getTrophyCoin() {
		return trophyCoin;
	}

	public void setTrophyCoin(String trophyCoin) {
		this.trophyCoin = trophyCoin;
	}

	/**
	 * Total and remaining amounts are both text; e.g. total "100" and remain "40" yield 60 taken
	 * only after both are parsed.
	 */
	public String getTrophyAmountTotal() {
		return trophyAmountTotal;
	}

	public void setTrophyAmountTotal(String trophyAmountTotal) {
		this.trophyAmountTotal = trophyAmountTotal;
	}

	public String getTrophyAmountRemain() {
		return trophyAmountRemain;
	}

	public void setTrophyAmountRemain(String trophyAmountRemain) {
		this.trophyAmountRemain = trophyAmountRemain;
	}

	/**
	 * The per-day limit is not enforced here, and the setter accepts any string.
	 */
	public String getTrophyAmountPerDayLimit() {
		return trophyAmountPerDayLimit;
	}

	public void setTrophyAmountPerDayLimit(String trophyAmountPerDayLimit) {
		this.trophyAmountPerDayLimit = trophyAmountPerDayLimit;
	}

	/**
	 * The same exchange count field as in PointsGift, kept here as text too.
	 */
	public String getTrophyExchangeNum() {
		return trophyExchangeNum;
	}

	public void setTrophyExchangeNum(String trophyExchangeNum) {
		this.trophyExchangeNum = trophyExchangeNum;
	}

	/**
	 * Start and end of the exchange period are raw strings with no format fixed here; parse both
	 * the same way before comparing them to the current time.
	 */
	public String getTrophyExchangeStartTime() {
		return trophyExchangeStartTime;
	}

	public void setTrophyExchangeStartTime(String trophyExchangeStartTime) {
		this.trophyExchangeStartTime = trophyExchangeStartTime;
	}

	public String getTrophyExchangeEndTime() {
		return trophyExchangeEndTime;
	}

	public void setTrophyExchangeEndTime(String trophyExchangeEndTime) {
		this.trophyExchangeEndTime = trophyExchangeEndTime;
	}

	/**
	 * A separate string from the start and end times; it is stored as given, not derived from
	 * them.
	 */
	public String getTrophyExchangeTime() {
		return trophyExchangeTime;
	}

	public void setTrophyExchangeTime(String trophyExchangeTime) {
		this.trophyExchangeTime = trophyExchangeTime;
	}

	/**
	 * The use-period bounds, like the exchange ones, are plain strings.
	 */
	public String getTrophyUseStartTime() {
		return trophyUseStartTime;
	}

	public void setTrophyUseStartTime(String trophyUseStartTime) {
		this.trophyUseStartTime = trophyUseStartTime;
	}

	public String getTrophyUseEndTime() {
		return trophyUseEndTime;
	}

	public void setTrophyUseEndTime(String trophyUseEndTime) {
		this.trophyUseEndTime = trophyUseEndTime;
	}
	
	
}
