/*
 * Logs the user into the points service by phone number and SMS code. Both buttons call one click
 * handler, which checks the phone number (and the code, for login) before starting any task.
 * Requesting a code runs VerificationTask; on success it disables the button and starts a
 * 60-second countdown shown on it. Logging in runs LoginCheck first, which, depending on the
 * returned status, shows an error, asks for confirmation, or goes straight to LoginTask. LoginTask
 * stores the login flags and finishes with RESULT_OK. The timer is shared state and is cancelled
 * in onDestroy.
 */
package com.garviDor.suzhou001.ui.points;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.xml.XmlParseException;

public class PointsLoginActivity extends BackActivity {

	private final String TAG = getClass().getSimpleName();

	private Button mVerifyBtn;
	
	private	EditText telEditText;
	private	EditText codeEditText;

	private String userTel;
	/**
	 * Set from the launching intent; when true, a successful login also sets the "gift_log_back"
	 * preference.
	 */
	private boolean isInside;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_login);
		setTitle(R.string.points_title_login);

		isInside = getIntent().getBooleanExtra("com.garviDor.suzhou001.gift_inside_log", false);

		init();
	}

	@Override
	protected void onDestroy() {
		// Stop the countdown so its ticks no longer update the button after the activity is gone.
		mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Sixty seconds with one-second ticks; it starts only after a code request succeeds. Integer
	 * division shows whole seconds left, for example 45300 ms gives "45".
	 */
	private CountDownTimer mTimer = new CountDownTimer(1000 * 60, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			int remain = (int) (millisUntilFinished / 1000);

			String remainStr = String.valueOf(remain);

			mVerifyBtn.setText(remainStr);
		}

		@Override
		public void onFinish() {

			// At the end of the countdown the button is enabled again, so another code can be
			// requested.
			mVerifyBtn.setEnabled(true);
			mVerifyBtn.setText("获取");
		}
	};

	private void init() {

		mVerifyBtn = (Button) this.findViewById(R.id.points_verify_btn);
		
		telEditText = (EditText) this.findViewById(R.id.points_tel_edit);
		codeEditText = (EditText) this.findViewById(R.id.points_verify_edit);

		if (userTel != null) {
			telEditText.setText(userTel);
		}
	}

	/**
	 * Handles both the verify and the login buttons. The phone checks run in order: empty, then
	 * non-digits, then length not 11, so "1380013800" (10 digits) gets the third error. Errors are
	 * counted rather than returned at once, so the phone and code fields can both be flagged in
	 * one click.
	 */
	public void pointsLoginBtnClick(View view) {
		
		int error_number=0;
		String customerTel = telEditText.getText().toString().trim();
		if(customerTel.length()==0){
			error_number++;
			telEditText.setError("手机号必须输入");
		}else if(!TextUtils.isDigitsOnly(customerTel)){
			error_number++;
			telEditText.setError("手机号只能为数字");
		}else if(customerTel.length()!=11){
			error_number++;
			telEditText.setError("请输入正确的手机号");
		}

		String code = codeEditText.getText().toString().trim();
		
		// Only login needs the code; requesting a code validates the phone alone.
		if(view.getId()==R.id.points_login_btn){
			if(code.length()==0){
				error_number++;
				codeEditText.setError("验证码必须输入");
			}
		}

		if(error_number!=0){//输入有误
			return;
		}
		
		switch (view.getId()) {
		case R.id.points_verify_btn:

			new VerificationTask(customerTel).execute();
			break;

		case R.id.points_login_btn:

			new LoginCheck(customerTel, code).execute();
			break;

		default:
			break;
		}

	}

	/**
	 * Asks the server about the phone number before the real login. The code is carried along only
	 * so it can be passed on to LoginTask.
	 */
	class LoginCheck extends AsyncTask<Void, Void, PointsServiceCenter.CheckResult> {

		String customerTel;
		String code;
		ProgressDialog mProgressDialog;

		public LoginCheck(String customerTel, String code) {
			this.customerTel = customerTel;
			this.code = code;

			mProgressDialog = new ProgressDialog(PointsLoginActivity.this);
			mProgressDialog.setMessage("请稍等..");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}
		
		@Override
		protected PointsServiceCenter.CheckResult doInBackground(Void... params) {

			// A parse failure leaves the result null, which onPostExecute reports with the generic
			// login-failure toast.
			PointsServiceCenter.CheckResult result = null;
			try {
				result = PointsServiceCenter.loginCheck(customerTel);
			} catch (XmlParseException e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(PointsServiceCenter.CheckResult result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result != null) {
				// Status "2" blocks login with the server's message. Status "3" shows the message
				// and logs in only if the user confirms. Any other status, including a null one,
				// logs in directly.
				if ("2".equals(result.getCheckStatus())) {

					MyToast.show(result.getErrorInfo());
				} else if ("3".equals(result.getCheckStatus())) {

					AlertDialog.Builder builder = new AlertDialog.Builder(PointsLoginActivity.this).setTitle("提示")
							.setMessage(result.getErrorInfo()).setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									new LoginTask(customerTel, code).execute();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.cancel();
								}
							});
					builder.show();
				} else {
					new LoginTask(customerTel, code).execute();
				}
			}else{
				MyToast.show(R.string.dialog_points_login_fail);
			}
		}

	}

	class LoginTask extends AsyncTask<Void, Void, PointsServiceCenter.Result> {

		String customerTel;
		String code;
		ProgressDialog mProgressDialog;

		public LoginTask(String customerTel, String code) {
			this.customerTel = customerTel;
			this.code = code;

			mProgressDialog = new ProgressDialog(PointsLoginActivity.this);
			mProgressDialog.setMessage("请稍等..");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}

		@Override
		protected PointsServiceCenter.Result doInBackground(Void... params) {

			PointsServiceCenter.Result result = null;
			try {
				result = PointsServiceCenter.login(customerTel, code);
			} catch (XmlParseException e) {
				Logger.e(TAG, "", e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(PointsServiceCenter.Result result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result != null) {
				// Code "0" means success; any other code shows the server's message and leaves the
				// user on this screen.
				if ("0".equals(result.getCode())) {

					if (isInside) {
						PreferenceKit.putBoolean(PointsLoginActivity.this, "gift_log_back", true);
					}
					// Records the logged-in state in preferences, where PointsMainActivity's
					// logout later sets it back to false.
					PreferenceKit.putBoolean(PointsLoginActivity.this, "com.garviDor.suzhou001.is_login", true);

					setResult(RESULT_OK);
					finish();
				} else {

					MyToast.show(result.getMessage());
				}
			}else{
				MyToast.show(R.string.dialog_points_login_fail);
			}
		}

	}

	class VerificationTask extends AsyncTask<Void, Void, PointsServiceCenter.Result> {

		String customerTel;

		public VerificationTask(String customerTel) {
			this.customerTel = customerTel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
			mVerifyBtn.setEnabled(false);
		}

		@Override
		protected PointsServiceCenter.Result doInBackground(Void... params) {

			PointsServiceCenter.Result result = null;
			try {
				result = PointsServiceCenter.getVerificationCode(customerTel);
			} catch (XmlParseException e) {
				Logger.e(TAG, "", e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(PointsServiceCenter.Result result) {
			super.onPostExecute(result);
			hideProgress();
			// The button is re-enabled for every outcome so the user can retry after a failure; on
			// success it is disabled again and the countdown takes over.
			mVerifyBtn.setEnabled(true);
			String message = "获取失败,请重新获取!";

			if (result != null && "0".equals(result.getCode())) {
				mVerifyBtn.setEnabled(false);
				mTimer.start();

				message = "获取成功, 请注意查收短信。";
			}
			MyToast.show(message);
		}
	}
}
