/*
 * Holds two strings from a bonus claim and, on request, returns the points passed through
 * Utils.formatNumber.
 */
package com.garviDor.suzhou001.bean;

import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.utils.Utils;

import java.io.Serializable;

/** 
 * Description: 领取现金红包<br/> 
 * 返回参数意义 参数名称 参数说明<br/> 
 * userTel 领取现金红包的手机号码<br/> 
 * bonusCoins 剩余积分
 */ 
public class PointsInfo implements Serializable {
	
	private static final long serialVersionUID = 7028690349084325533L;
	
	private String userTel;
	
	private String  bonusCoins;

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getBonusCoins() {
		return bonusCoins;
	}

	public void setBonusCoins(String bonusCoins) {
		this.bonusCoins = bonusCoins;
	}
	
	/**
	 * When StringKit.isEmpty reports the points empty, the field itself is set to "0", so
	 * getBonusCoins also returns "0" afterwards; the value then goes through Utils.formatNumber.
	 */
	public String getBonusCoinsFormatted(){
		if(StringKit.isEmpty(bonusCoins))
			bonusCoins = "0";
		return Utils.formatNumber(bonusCoins);
	}
}
