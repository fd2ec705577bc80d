/*
 * Adds Weibo single sign-on to BackActivity. authorize() starts an SsoHandler, onActivityResult
 * must pass results back to it, and the listener saves a token to SessionStore. The token is saved
 * either directly or after AccessTask exchanges a returned code for it. The auth settings are
 * built in onCreate, so authorize() only works after that.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.SessionStore;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

public class WeiboBackActivity extends BackActivity {
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	/**
	 * Set only when the sign-on callback carries a token directly. A token obtained by AccessTask
	 * is saved but not kept here.
	 */
	public Oauth2AccessToken mAccessToken;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		mWeiboAuth = new WeiboAuth ( this, Weibo.APP_KEY, "http://www.app-redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write" );
	}
	
	@SuppressWarnings("deprecation")
	public void authorize () {
		mSsoHandler = new SsoHandler ( WeiboBackActivity.this, mWeiboAuth );
		mSsoHandler.authorize ( new AuthDialogListener () );
	}
	
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult ( requestCode, resultCode, data );
		// The handler stays null until authorize() runs, and until then results are not forwarded.
		if ( mSsoHandler != null ) {
			mSsoHandler.authorizeCallBack ( requestCode, resultCode, data );
		}
	}
	
	
	public class AuthDialogListener implements WeiboAuthListener {
		
		@Override
		public void onComplete ( Bundle values ) {
			String token = values.getString ( "access_token" );
			String expires_in = values.getString ( "expires_in" );
			String refresh_token = values.getString ( "refresh_token" );
			// A response with a token is saved straight away. One without a token is treated as
			// carrying an authorization code to exchange.
			if ( token != null ) {
				mAccessToken = new Oauth2AccessToken ( token, expires_in, refresh_token );
				SessionStore.save ( mAccessToken, WeiboBackActivity.this );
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
	
	
	
	public class AccessTask extends AsyncTask<Void, Void, Oauth2AccessToken> {
		
		String code = null;
		
		public AccessTask ( String code ) {
			this.code = code;
		}
		
		/**
		 * Runs the code exchange off the UI thread; a WeiboException leaves the result null.
		 */
		protected Oauth2AccessToken doInBackground ( Void... params ) {
			//在后台进程，获取accessToken.
			Oauth2AccessToken oauth2AccessToken = null;
			
			try {
				oauth2AccessToken = Weibo.getInstance().getOauth2AccessToken ( WeiboBackActivity.this, code );
				
			} catch ( WeiboException e ) {
				e.printStackTrace ();
			}
			return oauth2AccessToken;
		}
		
		@Override
		protected void onPostExecute ( Oauth2AccessToken result ) {
			super.onPostExecute ( result );
			// A null result means the exchange failed, and the user sees a failure toast instead
			// of getting a saved session.
			if ( result != null ) {
				SessionStore.save ( result, WeiboBackActivity.this );
			} else {
				MyToast.show ( "授权失败" );
			}
		}
	}
	
	
	
}
