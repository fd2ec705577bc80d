/*
 * Holds a login reply as a user id and an error code. Setting a non-empty code looks the code up
 * in a static table and stores a Result pairing the code with its message. A code missing from the
 * table leaves result null.
 */
package com.garviDor.suzhou001.nsb.bean;

import com.hualong.framework.kit.StringKit;

import java.io.Serializable;
import java.util.HashMap;

public class SrLoginInfo implements Serializable {

	private static final long serialVersionUID = 8388054808097819112L;

	private String userId;

	private Result result;

	private String errorCode;

	public Result getResult() {
		return result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
		// An empty or null code leaves any earlier result in place.
		if (StringKit.isNotEmpty(errorCode))
			this.result = Result.getResult(errorCode);
	}

	public static class Result implements Serializable {

		private static final long serialVersionUID = -8314600624108016448L;
		/**
		 * The static table is shared by every instance and is not part of serialized state.
		 * setCodeMap replaces it for all callers.
		 */
		private static HashMap<String, String> codeMap = new HashMap<String, String>();

		static {
			try {
				codeMap.put("0", "成功");
				codeMap.put("1", "可用设备数超限额");
				codeMap.put("2", "验证码已过期，请重新获取");
				codeMap.put("3", "验证码错误，请检查");
				codeMap.put("4", "此昵称太受欢迎，已有人抢了");
				codeMap.put("99", "其他错误");

			} catch (Exception e) {
			}

		}

		private String code;
		private String message;

		public Result() {

		}

		public Result(String code, String message) {
			this.code = code;
			this.message = message;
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

		/**
		 * This returns null for unknown codes or a null table; for example, "5" gives null, while
		 * "3" gives a Result holding "3" and its table message.
		 */
		private static Result getResult(String errorCode) {
			Result result = null;
			if (codeMap != null && codeMap.containsKey(errorCode)) {

				String errorMessage = null;
				if (codeMap != null)
					errorMessage = codeMap.get(errorCode);
				return new Result(errorCode, errorMessage);
			}
			return result;
		}
	}
}
