// Stand-in for Sina's Weibo SDK WeiboException: a failed sign-in (the local one never fails).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
