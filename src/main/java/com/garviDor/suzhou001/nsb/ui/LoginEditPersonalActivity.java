/*
 * Collects a nickname, gender and signature for the user id received in the "sruserid" extra and
 * submits them with UpdateUserInfo. completeBtnClick stores the text into userName and description
 * before starting the task, which reads them, with gender and userId, on a background thread.
 * Leaving through the title-bar back button or the system back key goes through a confirmation
 * dialog whose "退出" button finishes without setting a result, so the caller gets RESULT_CANCELED
 * and stays open.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrLoginInfo;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.ui.BackActivity;

/** 登录记录个人信息界面 */
public class LoginEditPersonalActivity extends BackActivity {

	private final String TAG = getClass().getSimpleName();

	// 用户id
	private String userId;

	private String description;
	private String userName;
	/**
	 * Gender sent to the server: 0 for male, which is also sent when no radio button is touched,
	 * and 1 for female.
	 */
	private int gender=0;
	private EditText mTvName;//昵称
	private RadioGroup genderRadio;
	private EditText mTvSignature;//用户签名
	private AlertDialog mBackDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_edit_personal_activity);
		userId = getIntent().getStringExtra("sruserid");
		initView();
		setTitle(R.string.edit_personal_info);
	}

	private void initView() {
		mTvName = (EditText) findViewById(R.id.login_edit_name);
		genderRadio = (RadioGroup)findViewById(R.id.login_gender);
		genderRadio.setOnCheckedChangeListener(onGenderChange);
		mTvSignature = (EditText) findViewById(R.id.login_edit_signature);
		
		// Shared by the title-bar back button and onBackPressed so both exits ask first; the
		// negative button only closes the dialog.
		mBackDialog = new AlertDialog.Builder(LoginEditPersonalActivity.this)
		.setTitle("提示")
		.setMessage("登录尚未完成，是否确定返回?")
		.setPositiveButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
	
		getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBackDialog.show();
			}
		});
	}

	@Override
	public void onBackPressed() {
	    // super.onBackPressed is not called, so the screen closes only through the dialog's "退出"
	    // button or a successful submit.
	    mBackDialog.show();
	};
	
	public void completeBtnClick(View view) {
		// Trimming makes a nickname of only spaces count as empty, which blocks submission; the
		// signature may be empty.
		userName = mTvName.getText().toString().trim();
		if (userName.length() == 0) {
			mTvName.setError("昵称必须输入");
		} else {
			description = mTvSignature.getText().toString().trim();
			new UpdateUserInfo().execute();
		}
	}

	//性别
	private RadioGroup.OnCheckedChangeListener onGenderChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other checked id leaves gender at its previous value.
			switch (checkedId) {
			case R.id.radioMale:
				gender=0;
				break;
			case R.id.radioFemale:
				gender=1;
				break;
			}
		}
	};
	
	class UpdateUserInfo extends AsyncTask<Void, Void, SrLoginInfo> {

		@Override
		protected SrLoginInfo doInBackground(Void... params) {
			SrLoginInfo srLoginInfo = null;
			try {
				srLoginInfo = MsgDataCenter.updateUserInfo(userId, description,
						userName, gender);
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
			return srLoginInfo;
		}

		@Override
		protected void onPostExecute(SrLoginInfo result) {
			super.onPostExecute(result);
			if (result != null && result.getResult() != null) {
				String code = result.getResult().getCode();
				// On success the user_id from the response is saved, and RESULT_OK makes
				// LoginActivity finish too. A null result shows a failure message.
				if ("0".equals(code)) {
					PreferenceKit.putString(
							LoginEditPersonalActivity.this,
							"user_id", result.getUserId());
					MyToast.show(getString(R.string.login_success));
					setResult(RESULT_OK);
					finish();
				} else {
					MyToast.show(result.getResult().getMessage());
				}
			} else {
				MyToast.show("提交失败，请检查网络后重试");
			}
		}
	}
}
