/*
 * Edits either a name or a signature, as chosen by the "edit_type" extra, and returns the text in
 * a "text" extra with RESULT_OK. initView shows the matching section and attaches the counter
 * watcher to that field only. loadData then fills the fields from the incoming extras and sets the
 * remaining-character count. Confirm checks a name's length before returning it, while a signature
 * is returned as typed.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;

public class EditNameAndSignatureActivity extends Activity{
	private EditText mEtName;
	private EditText mEtSignature;
	private Button mBtCancel;
	private Button mBtConfirm;
	private LinearLayout mLlNamePart;
	private LinearLayout mRlSignaturePart;
	private TextView mTvCount;
	private TextView mTvType;
	private String type;
	private String name;
	private String description;
	/**
	 * Reference length for the counter, which shows this value minus the current text length.
	 */
	private int MaxTextCount = 70;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_name_and_signature_activity);
		initView();
		loadData();
	}

	private void initView() {
		mLlNamePart = (LinearLayout) findViewById(R.id.edit_name_part);
		mRlSignaturePart = (LinearLayout) findViewById(R.id.edit_signature_part);
		mEtName = (EditText) findViewById(R.id.edit_name);
		mEtSignature = (EditText) findViewById(R.id.edit_signature);
		mBtCancel = (Button) findViewById(R.id.edit_cancel);
		mBtConfirm = (Button) findViewById(R.id.edit_confirm);
		mTvCount = (TextView) findViewById(R.id.last_counts);
		mTvType = (TextView) findViewById(R.id.edit_type);
		mBtCancel.setOnClickListener(onClick);
		mBtConfirm.setOnClickListener(onClick);
		type = getIntent().getStringExtra("edit_type");
		// Only the matching section is set visible and only its field gets the watcher, so the
		// counter follows just the field being edited.
		if(type.equals("name")){
			mLlNamePart.setVisibility(View.VISIBLE);
			mEtName.addTextChangedListener(watcher);
			mTvType.setText(getResources().getString(R.string.name));
		}else if(type.equals("signature")){
			mRlSignaturePart.setVisibility(View.VISIBLE);
			mEtSignature.addTextChangedListener(watcher);
			mTvType.setText(getResources().getString(R.string.personalized_signature));
		}
	}
	
	private void loadData(){
		name = getIntent().getStringExtra("sruser_name");
		description = getIntent().getStringExtra("sruser_des");
		if(StringKit.isNotEmpty(name)){
			mEtName.setText(name);
		}
		// The counter is worked out from the field after setText; for example, a 20-character
		// signature shows 50.
		if(StringKit.isNotEmpty(description)){
			mEtSignature.setText(description);
			mTvCount.setText(String.valueOf(MaxTextCount - mEtSignature.getText().toString().length()));
		}else{
			mTvCount.setText(String.valueOf(MaxTextCount));
		}
	}
	
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.edit_confirm:
				Intent intent = new Intent();
				if(type.equals("name")){
					String name = mEtName.getText().toString();
					// An empty name, or one shorter than 2 or longer than 15 characters, gets an
					// error on the field and breaks out before setResult, so the screen stays
					// open. For example, 1 character is rejected and 2 are accepted.
					if(StringKit.isEmpty(name)){
						mEtName.setError(getString(R.string.hint_put_name));
						break;
					}else if(name.length() < 2 || name.length() > 15){
						mEtName.setError((getString(R.string.msg_put_name_out_of_range)));
						break;
					}else{
						intent.putExtra("text", mEtName.getText().toString());
					}
				}else if(type.equals("signature")){
					// A signature has no length check here, so empty text is returned as well.
					intent.putExtra("text", mEtSignature.getText().toString());
				}
				setResult(RESULT_OK,intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Recomputes from the whole current text rather than from the change counts, so pasted
			// or deleted runs update the counter the same way as single keys.
			String ss = s.toString();
			mTvCount.setText(String.valueOf(MaxTextCount - ss.length()));
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
}
