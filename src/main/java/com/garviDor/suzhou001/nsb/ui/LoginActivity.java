/*
 * Signs a user in either by phone number plus SMS code or through Weibo authorization, and
 * finishes with RESULT_OK once a user id is stored under "user_id". The phone path runs
 * VerificationTask to request a code, then LoginTask, then GetUserInfo. GetUserInfo either
 * finishes or hands off to LoginEditPersonalActivity, whose RESULT_OK comes back through
 * onActivityResult and ends this screen too. The Weibo path starts WeiboLoginActivity, copies the
 * returned profile into the mThird fields, and LoginTaskThird sends them to the server. The
 * AsyncTasks share mProgressDialog, mBtnVerify and mTimer with the activity and report back on the
 * UI thread.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sharesdk.framework.ShareSDK;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.hualong.framework.net.ResponseHelper;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrLoginInfo;
import com.garviDor.suzhou001.nsb.bean.SrUser;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.ui.weibo.WeiboLoginActivity;
import com.garviDor.suzhou001.utils.SessionStore;
import com.weibo.net.Weibo;

import java.io.File;
import java.util.UUID;

import org.apache.http.HttpResponse;

/** 登录 */
public class LoginActivity extends BackActivity {

	public static final String TAG = LoginActivity.class.getSimpleName();

	private EditText mEtUserPhone;
	private EditText mEtPassword;
	private Button mBtnVerify;
	private ImageButton mIbLogin, mIbSina;
	private ProgressDialog mProgressDialog;

	/**
	 * onActivityResult uses these to tell which child returned: 0 for the profile editor opened by
	 * GetUserInfo, 100 for the Weibo login screen.
	 */
	private static final int REQUEST_LOGIN_EDIT = 0;
	private static final int REQUEST_SINA_LOGIN = 100;

	// 三方登录数据
	private String mThirdHeadImg;
	private String mThirdId;
	private String mThirdName;
	private int mThirdGender = -1;
	private String mThirdDes = "";
	/**
	 * Set to 1 when the Sina button is pressed and sent with the other mThird fields; mThirdGender
	 * and mThirdDes are overwritten from the Weibo result extras, so their initial values hold
	 * only until then.
	 */
	private int mThirdOauthBy;

	private File tempHeadFile = null;
	private Handler handler;
	private static final int SAVE_HEAD_IMG = 0;
	private static final int LOGIN_THIRD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitle(R.string.login);
		//初始化登录SDK
		ShareSDK.initSDK(this);
		createHandler();
		initView();
	}

	/**
	 * Builds an OAuth2 authorization URL from display=mobile, the app key as client_id, a fixed
	 * redirect_uri and response_type=code, and passes it in the "URL" extra; the profile returns
	 * through onActivityResult under REQUEST_SINA_LOGIN.
	 */
	public void authorize() {
		StringBuffer url = new StringBuffer();
		url.append(Weibo.URL_OAUTH2_ACCESS_AUTHORIZE);
		url.append("?display=mobile&");
		url.append("client_id=").append(Weibo.APP_KEY).append("&");
		url.append("redirect_uri=").append("http://www.app-redirect.example").append("&");
		url.append("response_type=code");

		Intent intent = new Intent();
		intent.setClass(this, WeiboLoginActivity.class);
		intent.putExtra("URL", url.toString());
		startActivityForResult(intent, REQUEST_SINA_LOGIN);
	}

	private void initView() {
		mEtUserPhone = (EditText) findViewById(R.id.login_username);
		mEtPassword = (EditText) findViewById(R.id.login_password);
		mBtnVerify = (Button) findViewById(R.id.btn_verify);
		
		mIbLogin = (ImageButton) findViewById(R.id.login_btn);
		mIbSina = (ImageButton) findViewById(R.id.btn_login_sina);
		mBtnVerify.setOnClickListener(onClick);
		mIbLogin.setOnClickListener(onClick);
		mIbSina.setOnClickListener(onClick);

		// Shared by LoginTask and LoginTaskThird, which show it before their request and dismiss
		// it in onPostExecute.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍等..");
	}

	private void createHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SAVE_HEAD_IMG:
					hideProgress();
					break;
				case LOGIN_THIRD:
					hideProgress();
					new LoginTaskThird().execute();
					break;
				}
			}
		};
	}

	/**
	 * Runs for 60 seconds after a code is sent, ticking once a second; with 42500 ms left the
	 * button reads 42500 / 1000 = 42, as the division truncates. onFinish re-enables the button so
	 * another code can be requested.
	 */
	private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			int second = (int) (millisUntilFinished / 1000);
			String str = String.valueOf(second);
			mBtnVerify.setText(str);
		}

		public void onFinish() {
			mBtnVerify.setEnabled(true);
			mBtnVerify.setText("获 取");
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_verify:
				String phoneStr = mEtUserPhone.getText().toString();
				if (TextUtils.isEmpty(phoneStr)) {
					mEtUserPhone.setError(getString(R.string.user_phone_error));
				} else {
					// The number must be exactly 11 characters, all digits; a 10-digit entry or
					// one containing a dash gets the invalid-phone error and no request is made.
					if (phoneStr.length() == 11 && TextUtils.isDigitsOnly(phoneStr)) {
						new VerificationTask(phoneStr).execute();
					} else {
						mEtUserPhone.setError(getString(R.string.user_phone_invalid));
					}
				}
				break;
			case R.id.login_btn:
				String userName = mEtUserPhone.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					mEtUserPhone.setError(getString(R.string.user_phone_error));
				} else {
					if (userName.length() == 11 && TextUtils.isDigitsOnly(userName)) {
						// The password field's text is passed to LoginTask as the SMS code, so it
						// only has to be non-empty.
						String password = mEtPassword.getText().toString();
						if (TextUtils.isEmpty(password)) {
							mEtPassword.setError(getString(R.string.user_code_error));
						} else {
							new LoginTask(userName, password).execute();
						}
					} else {
						mEtUserPhone.setError(getString(R.string.user_phone_invalid));
					}
				}
				break;
			case R.id.btn_login_sina:
				mThirdOauthBy = 1;
				//如果已经授权过
				if (SessionStore.hasAccess(LoginActivity.this)) {
					//清除授权信息
					SessionStore.clear(LoginActivity.this);					
				}
				authorize();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick from writing to mBtnVerify after the activity is gone; stopSDK
		// pairs with initSDK in onCreate.
		mTimer.cancel();
		//结束登录SDK
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "MainActivity onActivityResult");
		// The editor returns RESULT_OK only after the profile was submitted; any other result
		// leaves this screen open for another try.
		if (requestCode == REQUEST_LOGIN_EDIT) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == REQUEST_SINA_LOGIN) {
			if (resultCode == RESULT_OK) {
				// data is read without a null check, so a RESULT_OK from WeiboLoginActivity must
				// carry extras; Bundle.getInt gives 0 when "gender" is absent.
				Bundle bundle = data.getExtras();
				mThirdHeadImg = bundle.getString("headimg");
				mThirdId = bundle.getString("id");
				mThirdName = bundle.getString("name");
				mThirdDes = bundle.getString("des");
				mThirdGender=bundle.getInt("gender");
				PreferenceKit.putBoolean(this, "is_sina_login", true);
				new LoginTaskThird().execute();
			}
		}
	}

	/**
	 * Logs in with a phone number and SMS code. If the result or its status is null, the dialog
	 * closes and a failure message is shown.
	 */
	class LoginTask extends AsyncTask<Void, Void, SrLoginInfo> {

		String customerTel, code;

		public LoginTask(String customerTel, String code) {
			this.customerTel = customerTel;
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected SrLoginInfo doInBackground(Void... arg0) {
			SrLoginInfo result = null;
			try {
				result = MsgDataCenter.SMSUserLogin(this.customerTel, this.code);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SrLoginInfo result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result != null && result.getResult() != null) {
				String code = result.getResult().getCode();
				// Code "0" means success, and the returned user id is then used to fetch the
				// profile rather than finishing at once.
				if ("0".equals(code)) {
					new GetUserInfo(result.getUserId()).execute();
				} else {
					MyToast.show(result.getResult().getMessage());
				}
			} else {
				MyToast.show(R.string.login_fail);
			}
			
		}
	}
	
	/**
	 * Loads the profile for a user id and picks the next step from the nickname: non-empty stores
	 * the id under "user_id" and finishes with RESULT_OK, while empty opens
	 * LoginEditPersonalActivity with the id in "sruserid" and stores nothing here, leaving that to
	 * the editor.
	 */
	class GetUserInfo extends AsyncTask<Void, Void, SrUser> {

		String userId;

		public GetUserInfo(String userId) {
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected SrUser doInBackground(Void... params) {
			SrUser srUser = null;
			try {
				srUser = MsgDataCenter.getUserInfo(this.userId);
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
			return srUser;
		}

		@Override
		protected void onPostExecute(SrUser result) {
			super.onPostExecute(result);
			hideProgress();
			// A null user, from a failed or throwing request, leaves the screen open with no user
			// id stored.
			if(result != null){
				String userName = result.getNickName();
				if (StringKit.isNotEmpty(userName)) {
					PreferenceKit.putString(LoginActivity.this, "user_id", userId);
					MyToast.show(getString(R.string.login_success));
					setResult(RESULT_OK);
					finish();
				} else {
					Intent intent = new Intent(LoginActivity.this,LoginEditPersonalActivity.class);
					intent.putExtra("sruserid", userId);
					startActivityForResult(intent, REQUEST_LOGIN_EDIT);
				}
			}else{
				MyToast.show("获取用户信息失败");
			}
		}
	}
	
	/**
	 * Sends the Weibo profile from the mThird fields to the server and, on code "0", copies the
	 * Weibo avatar to the server; onPostExecute then stores the returned id and finishes like the
	 * phone path.
	 */
	class LoginTaskThird extends AsyncTask<Void, Void, SrLoginInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}

		@Override
		protected SrLoginInfo doInBackground(Void... arg0) {
			SrLoginInfo result  = null;
			try {
				result = MsgDataCenter.uploadOAuthUserInfo(mThirdName,mThirdId,mThirdOauthBy,mThirdHeadImg,mThirdGender,mThirdDes);
				// result is assigned before the avatar steps, so an exception while downloading or
				// uploading the picture is logged and the login result is still returned.
				if(result != null && result.getResult() != null && "0".equals(result.getResult().getCode())){
					Logger.d(TAG,"User Icon: "+mThirdHeadImg);
					String userId = result.getUserId();
					//下载头像
					HttpResponse response = HttpKit.get(mThirdHeadImg);
					byte[] data = ResponseHelper.parseBytes(response);
					if(data != null){
						//覆写微博头像
						String iconName = UUID.randomUUID().toString() + ".jpg" ;
						boolean success = MsgDataCenter.uploadPicture(userId, iconName, data);
						if(success){
							MsgDataCenter.updateUserIcon(userId, iconName);
						}
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SrLoginInfo result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result != null && result.getResult() != null) {
				String code = result.getResult().getCode();
				if ("0".equals(code)) {
					PreferenceKit.putString(LoginActivity.this, "user_id",result.getUserId());
					MyToast.show(getString(R.string.login_success));
					setResult(RESULT_OK);
					finish();
				} else {
					MyToast.show(result.getResult().getMessage());
				}
			} else {
				MyToast.show(R.string.login_fail);
			}
		}
	}

	class VerificationTask extends AsyncTask<Void, Void, SrLoginInfo> {
		String customerTel;

		public VerificationTask(String customerTel) {
			this.customerTel = customerTel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
			mBtnVerify.setEnabled(false);
		}

		@Override
		protected SrLoginInfo doInBackground(Void... params) {
			SrLoginInfo result = null;
			try {
				result = MsgDataCenter.getVerificationCode(this.customerTel);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SrLoginInfo result) {
			super.onPostExecute(result);
			hideProgress();
			// Re-enabled first so a failed request allows a retry; on code "0" it is disabled
			// again and the timer's onFinish re-enables it after 60 seconds.
			mBtnVerify.setEnabled(true);
			String msg;
			if (result != null && result.getResult() != null) {
				if ("0".equals(result.getResult().getCode())) {
					mBtnVerify.setEnabled(false);
					mTimer.start();
					msg = "获取成功, 请注意查收短信。";
				} else {
					msg = "获取失败,请重新获取!";
				}
			} else {
				msg = "获取失败,请重新获取!";
			}
			MyToast.show(msg);
		}
	}
}
