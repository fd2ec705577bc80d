/*
 * Static helpers shared by the Weibo screens. They build the login and token URLs, toggle a
 * favorite in the background, and open the writer screen for comments or retweets with the extras
 * that screen reads.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.content.Context;
import android.content.Intent;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.utils.SessionStore;
import com.weibo.net.Weibo;
import com.weibo.net.bean.Status;

public class WeiboBase {
	
	private static final String TAG = "WeicoBase";
	
	
	public static void toLoginPage(Context mContext ) {
		// Builds an authorization request that asks for a code. WeiboLoginActivity receives the
		// URL under the URL extra.
		String url = Weibo.getInstance ().URL_OAUTH2_ACCESS_AUTHORIZE + "?display=mobile" +
						 "&client_id=" + Weibo.APP_KEY + "&redirect_uri=" + "http://www.app-redirect.example" +
						 "&response_type=code";
		
		Intent intent = new Intent ();
		intent.setClass ( mContext, WeiboLoginActivity.class );
		intent.putExtra ( "URL", url );
		mContext.startActivity ( intent );
	}
	
	
	public static String getAccessPage ( String code ) {
		// The code to exchange goes last, after the app key, the secret, the redirect address and
		// the grant type.
		String url = Weibo.URL_OAUTH2_ACCESS_TOKEN + "?display=mobile&client_id=" + Weibo.APP_KEY + "&client_secret="
						 + Weibo.APP_SECRET + "&redirect_uri=" + "http://www.app-redirect.example" + "&grant_type=authorization_code&code=" + code;
		return url;
	}
	
	public static void doFavorite ( Context context, final Status status ) {
		if ( SessionStore.hasAccess ( context ) ) {
			final Weibo weibo = Weibo.getInstance ();
			// The flag is read before the thread starts. The call's result is dropped, so the
			// passed Status and any list showing it keep their old favorite state.
			final boolean isFavorited = status.isFavorited ();
			new Thread() {
				@Override
				public void run () {
					super.run ();
					try {
						if ( isFavorited ) {
							weibo.destroyFavorite ( status.getId () );
						} else {
							weibo.createFavorite ( status.getId () );
						}
					} catch ( Exception e ) {
						Logger.e ( TAG, e.getMessage (), e );
					}
				}
			}.start ();
		} else {
			// Without a session nothing is sent, and the login page opens instead.
			toLoginPage ( context );
		}
	}
	
	public static void doComment ( Context context, final Status status ) {
		Intent intent = new Intent ( context, WeiboWriteActivity.class );
		// A comment needs only the id, sent under STATUS_ID with OPERATION 3. A retweet, below,
		// passes the whole status with OPERATION 1 and FLAG 1.
		intent.putExtra ( "STATUS_ID", status.getId () );
		intent.putExtra ( "OPERATION", 3 );
		context.startActivity ( intent );
	}
	
	public static void doRetweet ( Context context, final Status status ) {
		Intent intent = new Intent ( context, WeiboWriteActivity.class );
		intent.putExtra ( "STATUS", status );
		intent.putExtra ( "OPERATION", 1 );
		intent.putExtra ( "FLAG", 1 );
		context.startActivity ( intent );
	}
	
}
