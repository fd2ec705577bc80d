// Stand-in for Sina's Weibo SDK SsoHandler (single sign-on through the Weibo app): authorize() signs in the
// local account at once, giving the listener access_token, expires_in (seconds) and uid, and the Weibo API
// stand-in takes the same token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.Weibo;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		Oauth2AccessToken token = Weibo.getInstance().signIn();
		Bundle values = new Bundle();
		values.putString("access_token", token.getToken());
		values.putString("expires_in", String.valueOf(Weibo.EXPIRES_IN_SECONDS));
		values.putString("uid", Weibo.LOCAL_UID);
		listener.onComplete(values);
	}

	/** The sign-in finished inside authorize(); no other activity's result carries one. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
