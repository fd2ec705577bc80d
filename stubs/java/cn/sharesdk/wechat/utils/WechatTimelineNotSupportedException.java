// Stand-in for ShareSDK's WechatTimelineNotSupportedException: the WeChat error a share can report to
// onError.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;
}
