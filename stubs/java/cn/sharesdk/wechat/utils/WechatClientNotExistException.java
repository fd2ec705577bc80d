// Stand-in for ShareSDK's WechatClientNotExistException: the WeChat error a share can report to onError.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

	private static final long serialVersionUID = 1L;
}
