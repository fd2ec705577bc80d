/*
 * Shows a user's nickname, gender and signature and lets them be changed and submitted, or only
 * viewed when the "boolean" extra is true. onCreate reads the SrUser extra, starts GetUserInfo
 * with its id and builds the views. The fetched user replaces the field, and loadData fills the
 * texts on the UI thread. Name and signature are edited in EditNameAndSignatureActivity and
 * written back in onActivityResult, and gender is chosen in a two-item dialog. Confirm sends the
 * displayed texts and the gender code through UpdateUserInfo and finishes with RESULT_OK only when
 * the server returns a success code.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrLoginInfo;
import com.garviDor.suzhou001.nsb.bean.SrUser;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;

public class EditPersonalInfoActivity extends Activity {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * When true the screen is read-only: confirm is hidden, cancel is relabelled as a back button,
	 * and the rows get no click listener.
	 */
	private boolean isLock = false;
	private SrUser user;
	private String userId;
	private TextView mTvName;
	private TextView mTvGender;
	private TextView mTvSignature;
	private Button mBtConfirm;
	private Button mBtCancel;
	private TextView mTvType;
	private LinearLayout mTvNameLayout;
	private LinearLayout mTvGenderLayout;
	private LinearLayout mTvSignatureLayout;
	
	/**
	 * Request codes that onActivityResult uses to send the returned text to the name or the
	 * signature view.
	 */
	private int REQUEST_EDIT_NAME = 107;
	private int REQUEST_EDIT_SIGN = 108;
	/**
	 * Order matters: the chosen index is stored as the gender code, which loadData reads as 0 for
	 * the male string and 1 for the female string.
	 */
	private CharSequence[] items = { "男", "女" };
	/**
	 * Gender code sent on confirm; it starts at 0 and is replaced by the loaded user's value or by
	 * the dialog choice.
	 */
	private int gender = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_personal_info_activity);
		isLock = getIntent().getBooleanExtra("boolean", false);
		user = (SrUser) getIntent().getSerializableExtra("sruser");
		if(user != null){
			userId = user.getId();
			// The fetch starts before initView, but onPostExecute runs on the UI thread only after
			// onCreate returns, so the views are already looked up when loadData uses them.
			new GetUserInfo(userId).execute();
		}
		initView();
	}

	private void initView() {
		mTvName = (TextView) findViewById(R.id.edit_name);
		mTvGender = (TextView) findViewById(R.id.edit_gender);
		mTvSignature = (TextView) findViewById(R.id.edit_signature);
		mBtConfirm = (Button) findViewById(R.id.edit_confirm);
		mTvType = (TextView) findViewById(R.id.edit_type);
		mBtCancel = (Button) findViewById(R.id.edit_cancel);
		if(isLock){
			mTvType.setText(R.string.edit_personal_info_other);
		}else{
			mTvType.setText(R.string.edit_personal_info);
		}
		mBtCancel.setOnClickListener(onClick);
		mBtConfirm.setOnClickListener(onClick);
		mTvNameLayout = (LinearLayout) findViewById(R.id.edit_name_layout);
		mTvGenderLayout = (LinearLayout) findViewById(R.id.edit_gender_layout);
		mTvSignatureLayout = (LinearLayout) findViewById(R.id.edit_signature_layout);
		if(isLock){
			mBtConfirm.setVisibility(View.GONE);
			mBtCancel.setText("返回");
		}else{
			mTvNameLayout.setOnClickListener(onClick);
			mTvGenderLayout.setOnClickListener(onClick);
			mTvSignatureLayout.setOnClickListener(onClick);
		}
	}
	
	/**
	 * Fills the texts from user. A null or empty nickname or description leaves that text as it
	 * is, and a gender other than 0 or 1 leaves the gender text unchanged.
	 */
	private void loadData(){
		if(user != null){
			if(StringKit.isNotEmpty(user.getNickName())){
				mTvName.setText(user.getNickName());
			}
			// keep the submitted gender in line with the loaded one
			gender = user.getGender();
			if(user.getGender() == 0){
				mTvGender.setText(getResources().getString(R.string.male));
			}else if(user.getGender() == 1){
				mTvGender.setText(getResources().getString(R.string.female));
			}
			if(StringKit.isNotEmpty(user.getDescription())){
				mTvSignature.setText(user.getDescription());
			}
		}
	}

	OnClickListener onClick = new OnClickListener() {

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.edit_name_layout:
				Intent intent = new Intent(EditPersonalInfoActivity.this,
						EditNameAndSignatureActivity.class);
				// The displayed text is passed as the starting value, so earlier edits on this
				// screen carry over into the editor.
				String name = mTvName.getText().toString().trim();
				intent.putExtra("sruser_name", name);
				intent.putExtra("edit_type", "name");
				startActivityForResult(intent, REQUEST_EDIT_NAME);
				break;
			case R.id.edit_gender_layout:
				new Builder(EditPersonalInfoActivity.this).setTitle(R.string.gender)
	            .setItems(items, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	mTvGender.setText(items[which]);
	                	gender = which; 
	                }
	            }).show();
				break;
			case R.id.edit_signature_layout:
				Intent intent2 = new Intent(EditPersonalInfoActivity.this,
						EditNameAndSignatureActivity.class);
				String des = mTvSignature.getText().toString().trim();
				intent2.putExtra("sruser_des", des);
				intent2.putExtra("edit_type", "signature");
				startActivityForResult(intent2, REQUEST_EDIT_SIGN);
				break;
			case R.id.edit_confirm:
				// Submits what is displayed, trimmed, so name and signature changes returned from
				// the editor are included without a separate save.
				String userName = mTvName.getText().toString().trim();
				String description = mTvSignature.getText().toString().trim();
				new UpdateUserInfo(gender, userName, description).execute();
				break;
			case R.id.edit_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
		// A canceled editor returns no text, so data is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			String text = data.getStringExtra("text");
			if (requestCode == REQUEST_EDIT_NAME) {
				mTvName.setText(text);
			} else if (requestCode == REQUEST_EDIT_SIGN) {
				mTvSignature.setText(text);
			}
		}
	}
	
	class GetUserInfo extends AsyncTask<Void, Void, SrUser> {

		String uid;

		public GetUserInfo(String uid) {
			super();
			this.uid = uid;
		}

		@Override
		protected SrUser doInBackground(Void... params) {
			SrUser info = null;
			try {
				// Any exception is logged and becomes a null result, which onPostExecute skips, so
				// loadData does not run and the fields are not filled.
				info = MsgDataCenter.getUserInfo(uid);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return info;
		}

		@Override
		protected void onPostExecute(SrUser result) {
			super.onPostExecute(result);
			if (result != null) {
				user = result;
				loadData();
			}
		}
	}
	
	class UpdateUserInfo extends AsyncTask<Void, Void, SrLoginInfo> {

		int gender;
		String userName;
		String description;

		public UpdateUserInfo(int gender, String userName, String description) {
			super();
			this.gender = gender;
			this.userName = userName;
			this.description = description;
		}

		@Override
		protected SrLoginInfo doInBackground(Void... params) {
			SrLoginInfo info = null;
			try {
				// Uses the activity's userId, which onCreate sets only when the intent carried a
				// user; failures are logged and returned as null.
				info = MsgDataCenter.updateUserInfo(userId, description, userName, gender);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return info;
		}

		@Override
		protected void onPostExecute(SrLoginInfo result) {
			super.onPostExecute(result);
			// 失败了
			if ((result==null)||(result.getResult()==null) || !("0".equals(result.getResult().getCode()))) {
				MyToast.show("修改失败");
			} else {
				MyToast.show("修改成功");
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
