// Stand-in for the old Weibo REST client's WeiboException: an API error. Its message is the API's JSON error
// body, e.g. {"error_code":21327,"error":"expired_token"}.
package com.weibo.net;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(int errorCode, String error) {
		super("{\"error_code\":" + errorCode + ",\"error\":\"" + error + "\"}");
	}
}
