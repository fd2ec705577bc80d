/*
 * Static wrappers around the points service: each builds a request path with its query values,
 * turns it into a request URL with YLPrivateEncode, and fetches it. Most calls use encode; the
 * verification-code request uses encode_for_relay. Read calls hand the URL to an XmlParse method
 * and return its beans. Action calls (verification code, login, exchange, lottery, use) get a
 * numeric code string back and map it to a Result through the shared codeMap. Notification and
 * sign-out calls return HttpKit's boolean response directly.
 */
package com.garviDor.suzhou001.data;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.bean.PointsBonusTask;
import com.garviDor.suzhou001.bean.PointsGift;
import com.garviDor.suzhou001.bean.PointsGiftDetail;
import com.garviDor.suzhou001.bean.PointsInfo;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 积分系统接口
 */
public class PointsServiceCenter {
	public static final String TAG = PointsServiceCenter.class.getSimpleName();
	

	//--------------------------------------------------------------------------
	/**
	 * 获取验证码
	 * 
	 * @param cutomerTel	手机号码
	 * @return
	 * @throws XmlParseException 
	 */
	public static Result getVerificationCode(String cutomerTel) throws XmlParseException{
		// This is the only request here built with encode_for_relay. The phone number is inserted
		// by String.format exactly as given.
		String url = YLPrivateEncode.encode_for_relay(String.format("szGetSignOnVerificationCode?customerTel=%s", cutomerTel));
		String code = XmlParse.parseResultByUrl(url);
		// getResult returns null for any code that is not in codeMap, so callers must handle a
		// null Result as well as a failure code.
		return Result.getResult(code);
	}
	
	
	/**
	 * 登录检查
	 * 
	 * @param cutomerTel	手机号码
	 * @return
	 * @throws XmlParseException 
	 */
	public static CheckResult loginCheck(String cutomerTel) throws XmlParseException{
		String url = YLPrivateEncode.encode(String.format("szBonusUserLoginCheck?customerTel=%s", cutomerTel));
		return XmlParse.parseLoginCheckByUrl(url);
	}
	
	
	/**
	 * 登录
	 * 
	 * @param cutomerTel	手机号码
	 * @param verifyCode	验证码
	 * @return	错误码
	 * @throws XmlParseException 
	 */
	public static Result login(String cutomerTel, String verifyCode) throws XmlParseException{
		// Both values go into the query string unchanged, and the server's reply code becomes the
		// returned Result.
		String url = YLPrivateEncode.encode(String.format("szUserSignOn?customerTel=%s&code=%s", cutomerTel, verifyCode));
		String code = XmlParse.parseResultByUrl(url);
		return Result.getResult(code);
	}
	
	
	/**
	 * 注销
	 * 
	 * @return
	 */
	public static boolean signOut(){
		// There are no parameters, but the trailing "?" is kept, as in the other parameterless
		// requests.
		String url = YLPrivateEncode.encode("szUserSignOut?");
		return HttpKit.getBooleanResponse(url);
	}
	
	

	//--------------------------------------------------------------------------

	/**
	 * 获取我的积分信息
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static PointsInfo getPointsInfo() throws XmlParseException{
		String url = YLPrivateEncode.encode(String.format("szGetMyBonus?"));
		return XmlParse.parsePointsInfoByUrl(url);
	}
	
	
	/**
	 * 点击礼券广告
	 * 
	 * @param id	广告ID
	 * @return
	 */
	public static boolean doMyBonusAd(String id){
		// Returns whatever boolean HttpKit derives from the response; no XML is parsed.
		String url = YLPrivateEncode.encode(String.format("szClickAdsNotification?id=%s", id));
		return HttpKit.getBooleanResponse(url);
	}
	
	
	/**
	 * 去分享
	 * 
	 * @param type	分享类型
	 * @return
	 */
	public static boolean doMyBonusShare(int type){
		String url = YLPrivateEncode.encode(String.format("szShareNotification?type=%d", type));
		return HttpKit.getBooleanResponse(url);
	}
	
	
	/**
	 * 赚取积分任务列表
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<PointsBonusTask> getPointsTaskList() throws XmlParseException{
		String url = YLPrivateEncode.encode("szGetBonusTaskList?");
		return XmlParse.getPointsTaskList(url);
	}
	
	
	//--------------------------------------------------------------------------

	/**
	 * 礼品兑换列表
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<PointsGift> getPointsGiftList() throws XmlParseException{
		// Uses the same fixed lessThan and number arguments ("0" and "9999") as the lottery list
		// and my-gift list requests.
		String url = YLPrivateEncode.encode(String.format("szGetBonusTrophyList?lessThan=%s&number=%s", "0", "9999"));
		return XmlParse.getPointsGiftList(url);
	}
	
	
	/**
	 * 礼品兑换详情
	 * 
	 * @param id 礼品编号
	 * @return
	 * @throws XmlParseException 
	 */
	public static  PointsGiftDetail getPointsGiftDetail(String id) throws XmlParseException{
		// If StringKit.isEmpty reports the id as empty, the method returns null and sends no
		// request.
		if(StringKit.isEmpty(id))
			return null;
		
		String url = YLPrivateEncode.encode(String.format("szGetBonusTrophyDetail?id=%s", id));
		return XmlParse.parseGiftDetailByUrl(url);
	}
	
	
	
	//--------------------------------------------------------------------------
	/**
	 * 获取抽奖奖品列表
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<PointsGift> getPointsLotteryList() throws XmlParseException{
		String url = YLPrivateEncode.encode(String.format("szGetBonusChouJiangTrophyList?lessThan=%s&number=%s", "0", "9999"));
		// Lottery prizes are parsed with the same getPointsGiftList parser as exchange gifts, so
		// they come back as PointsGift beans.
		return XmlParse.getPointsGiftList(url);
	}
	
	
	/**
	 * 获取抽奖奖品详情
	 * 
	 * @param id 奖品编号
	 * @return
	 * @throws XmlParseException 
	 */
	public static  PointsGiftDetail getPointsLotteryDetail(String id) throws XmlParseException{
		if(StringKit.isEmpty(id))
			return null;
		
		// This sends the same szGetBonusTrophyDetail request as getPointsGiftDetail, so a lottery
		// prize and a gift with the same id give the same detail.
		String url = YLPrivateEncode.encode(String.format("szGetBonusTrophyDetail?id=%s", id));
		return XmlParse.parseGiftDetailByUrl(url);
	}
	
	
	//--------------------------------------------------------------------------

	/**
	 * 兑换奖品
	 * 
	 * @param trophyId 礼品编码
	 * @return
	 * @throws XmlParseException 
	 */
	public static Result exchangeGift(String trophyId) throws XmlParseException{
		// The id is joined by plain concatenation, so a null id is sent as the text "null".
		String url = YLPrivateEncode.encode("szExchangeTrophy?id=" + trophyId);
		String code = XmlParse.parseResultByUrl(url);
		return Result.getResult(code);
	}
	
	
	/**
	 * 抽奖
	 * 
	 * @param lotteryId 抽奖活动ID
	 * @return
	 * @throws XmlParseException 
	 */
	public static Result lottery(String lotteryId) throws XmlParseException{
		String url = YLPrivateEncode.encode("szChouJiang?id=" + lotteryId);
		String code = XmlParse.parseResultByUrl(url);
		return Result.getResult(code);
	}
	
	
	//--------------------------------------------------------------------------
	
	/**
	 * 剩余兑换奖品列表
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<PointsGift> getMyGiftList(int type) throws XmlParseException{
		// type is formatted with %d and sent along with the same fixed paging arguments as the
		// other list requests.
		String url = YLPrivateEncode.encode(String.format("szGetMyExchangeBonusTrophyList?lessThan=%s&number=%s&type=%d", "0", "9999", type));
		return XmlParse.getPointsGiftList(url);
	}
	
	
	/**
	 * 使用兑换的奖品
	 * 
	 * @param trophyExchangeId	兑换编号
	 * @return
	 * @throws XmlParseException 
	 */
	public static Result useGift(String trophyExchangeId) throws XmlParseException{
		String url = YLPrivateEncode.encode("szUseTrophy?id=" + trophyExchangeId);
		String code = XmlParse.parseResultByUrl(url);
		return Result.getResult(code);
	}


	//--------------------------------------------------------------------------
	
	
	/**
	 * 结果
	 *
	 */
	public static class Result implements Serializable{
		private static final long serialVersionUID = 610620656394821596L;

		/**
		 * The map is static and shared by every Result lookup; setCodeMap replaces it for all
		 * callers.
		 */
		private static HashMap<String, String> codeMap = new HashMap<String, String>();
		static{
			try {
				// Codes fall into groups by their messages: 0–5 are sign-on and verification,
				// 11–16 are exchange, 21–22 are use, 31 is lottery and 99 is anything else. Codes
				// 15 and 22 share the same text.
				codeMap.put("0", "成功");
				codeMap.put("1", "可用设备数超限额");
				codeMap.put("2", "验证码已过期，请重新获取");
				codeMap.put("3", "验证码错误，请检查");
				codeMap.put("4", "用户未注册");
				codeMap.put("5", "不同号码重复登录间隔太短");
				
				codeMap.put("11", "未到开抢时间");
				codeMap.put("12", "剩余兑换数不足");
				codeMap.put("13", "兑换时间已结束");
				codeMap.put("14", "积分不足");
				codeMap.put("15", "兑换失败");
				codeMap.put("16", "兑换超个人限额");
				
				codeMap.put("21", "使用时间已过");
				codeMap.put("22", "兑换失败");
				
				codeMap.put("31", "未抽到");
				
				codeMap.put("99", "其他错误");
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
		
		private String code;
		private String message;
		
		
		public Result(){}
		public Result(String code, String message){
			this.code = code;
			this.message = message;
		}
		
		
		/**
		 * 获取结果
		 * 
		 * @param code
		 * @return
		 */
		public static Result getResult(String code){
			// Example: code "14" gives a Result with code "14" and the insufficient-points
			// message. Code "7" or a null code is not a key in the map, so null is returned.
			Result result = null;
			
			if(codeMap != null && codeMap.containsKey(code)){
				String message = null;
				if(codeMap != null) message = codeMap.get(code);
				result = new Result(code, message);
			}
			
			return result;
		}
		
		
		
		public static HashMap<String, String> getCodeMap() {
			return codeMap;
		}

		public static void setCodeMap(HashMap<String, String> codeMap) {
			Result.codeMap = codeMap;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
		
	}
	
	
	/**
	 * 登录检查结果
	 *
	 */
	public static class CheckResult implements Serializable{
		/**
		 * loginCheck gets this object from parseLoginCheckByUrl; its two fields are only reached
		 * through the getters and setters below.
		 */
		private String CheckStatus;
		private String ErrorInfo;
		
		public String getCheckStatus() {
			return CheckStatus;
		}
		public void setCheckStatus(String checkStatus) {
			this.CheckStatus = checkStatus;
		}
		public String getErrorInfo() {
			return ErrorInfo;
		}
		public void setErrorInfo(String errorInfo) {
			this.ErrorInfo = errorInfo;
		}
		
		
	}


}
