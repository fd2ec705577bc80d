/*
 * Serializable holder for one gift offered for points, as shown in a list. Every value, costs and
 * counts included, is a String stored and returned unchanged.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

/**
 * Description: 礼品类
 */
public class PointsGift implements Serializable {
	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 4152001705238666210L;
	
	// 奖品id
	private String trophyId;
	
	// 奖品名称
	private String trophyName;
	
	// 奖品图标图片url
	private String trophyPicIcon;
	
	// 奖品小图
	private String trophyPicSmall;
	
	// 兑换所需积分
	private String trophyCoin;
	
	// 奖品是否在兑换期可以兑换
	private String trophyExchangeId;
	
	// 奖品当前剩余数量
	private String trophyAmountRemain;

	/**
	 * Nothing here ties the id to a PointsGiftDetail; matching ids is up to callers.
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

	/**
	 * The point cost as text, e.g. "200"; parse it before comparing with a user's balance.
	 */
	public String getTrophyCoin() {
		return trophyCoin;
	}

	public void setTrophyCoin(String trophyCoin) {
		this.trophyCoin = trophyCoin;
	}

	public String getTrophyExchangeId() {
		return trophyExchangeId;
	}

	public void setTrophyExchangeId(String trophyExchangeId) {
		this.trophyExchangeId = trophyExchangeId;
	}

	/**
	 * Remaining stock as text; even "0" is a string, so compare only after parsing.
	 */
	public String getTrophyAmountRemain() {
		return trophyAmountRemain;
	}

	public void setTrophyAmountRemain(String trophyAmountRemain) {
		this.trophyAmountRemain = trophyAmountRemain;
	}

	// 兑换数量，共享选择数量，0-
	private String trophyExchangeNum;
	
	/**
	 * Declared after the other accessors, but stored and serialized like every other field.
	 */
	public String getTrophyExchangeNum() {
		return trophyExchangeNum;
	}

	public void setTrophyExchangeNum(String trophyExchangeNum) {
		this.trophyExchangeNum = trophyExchangeNum;
	}

	
}
