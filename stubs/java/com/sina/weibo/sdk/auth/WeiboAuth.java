// Stand-in for Sina's Weibo SDK WeiboAuth: the app's sign-in settings; the local account needs none.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
