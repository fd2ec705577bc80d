/*
 * Gives a plain Activity the same Weibo single sign-on flow as WeiboBackActivity. onCreate builds
 * the auth settings, authorize() starts an SsoHandler, and onActivityResult forwards results to
 * it. The listener then saves a token to SessionStore, or has AccessTask exchange a returned code
 * for one. WeiboActivity extends this class and calls authorize() when favoriting without a
 * session.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.utils.SessionStore;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

public class WeiboBaseActivity extends Activity {
	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	/**
	 * Holds only a token delivered directly by the callback. It is written but never read in this
	 * class.
	 */
	private Oauth2AccessToken mAccessToken;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		mWeiboAuth = new WeiboAuth ( this, Weibo.APP_KEY, "http://www.app-redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write" );
	}
	
	
	/**
	 * Each call creates a new handler, and onActivityResult forwards results only to the newest
	 * one.
	 */
	public void authorize () {
		mSsoHandler = new SsoHandler ( WeiboBaseActivity.this, mWeiboAuth );
		mSsoHandler.authorize ( new AuthDialogListener () );
	}
	
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult ( requestCode, resultCode, data );
		// Before the first authorize() call the handler is null, so results are not forwarded.
		if ( mSsoHandler != null ) {
			mSsoHandler.authorizeCallBack ( requestCode, resultCode, data );
		}
	}
	
	
	class AuthDialogListener implements WeiboAuthListener {
		
		@Override
		public void onComplete ( Bundle values ) {
			String token = values.getString ( "access_token" );
			String expires_in = values.getString ( "expires_in" );
			String refresh_token = values.getString ( "refresh_token" );
			
			// A direct token is saved at once. Without one, the code field is exchanged in the
			// background.
			if ( token != null ) {
				mAccessToken = new Oauth2AccessToken ( token, expires_in, refresh_token );
				SessionStore.save ( mAccessToken, WeiboBaseActivity.this );
			} else {
				String code = values.getString ( "code" );
				new AccessTask ( code ).execute ();
			}
			
		}
		
		@Override
		public void onWeiboException ( com.sina.weibo.sdk.exception.WeiboException arg0 ) {
		}
		
		@Override
		public void onCancel () {
		}
	}
	
	
	class AccessTask extends AsyncTask<Void, Void, Oauth2AccessToken> {
		
		String code = null;
		
		public AccessTask ( String code ) {
			this.code = code;
		}
		
		protected Oauth2AccessToken doInBackground ( Void... params ) {
			//在后台进程，获取accessToken.
			Oauth2AccessToken oauth2AccessToken = null;
			
			try {
				// A WeiboException leaves the token null, which onPostExecute turns into a failure
				// toast.
				oauth2AccessToken = Weibo.getInstance().getOauth2AccessToken ( WeiboBaseActivity.this, code );
				
			} catch ( WeiboException e ) {
				e.printStackTrace ();
			}
			return oauth2AccessToken;
		}
		
		@Override
		protected void onPostExecute ( Oauth2AccessToken result ) {
			super.onPostExecute ( result );
			if ( result != null ) {
				SessionStore.save ( result, WeiboBaseActivity.this );
			} else {
				MyToast.show ( "授权失败" );
			}
		}
	}
	
	
	
}
