/*
 * Lets the user write a new Weibo status, repost or comment, optionally with a photo from the
 * camera, the gallery or another app's share, and sends it in the background. onCreate reads the
 * launching intent to set OPERATION and the target status id. A picked picture comes back through
 * onActivityResult, which sets the `file` field and shows a small thumbnail. The `file` field and
 * the thumbnail are kept across recreation through onSaveInstanceState and onRestoreInstanceState.
 * The publish button checks network and session, then SendNewStatusTask trims the text and calls
 * the Weibo method chosen by OPERATION, closing the screen on success.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.Config;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.SessionStore;
import com.weibo.net.Weibo;
import com.weibo.net.bean.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class WeiboWriteActivity extends WeiboBaseActivity {

	private final String	TAG					= getClass().getSimpleName();

	private TextView		tv_text_limit;
	private EditText		et_mblog;
	private ProgressDialog	pd;
	private ImageView		ib_insert_pic;
	private ImageView		ib_insert_localpic;
	private ImageView		iv_insertpic;

	/**
	 * Request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private int				REQUEST_CODE_LOCAL	= 100;
	private int				REQUEST_CODE_CAMERA	= 101;
	// -1 / 4: new status (4 = shared from another app), 1: repost, 3: comment
	private int				OPERATION			= -1;
	/**
	 * Target of a repost or comment, sent as a decimal string; stays -1 for a new status.
	 */
	private long			retweet_id			= -1;
	/**
	 * Image attached to a new status; null means the status is sent as text only.
	 */
	private File			file				= null;
	/**
	 * Where the camera is told to write its photo, kept so the result can be read after the camera
	 * returns, even if the activity was recreated.
	 */
	private File			tempfile			= null;
	private Bitmap			bitmap				= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_new);
		initTop();

		// 控件初始化
		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);
		et_mblog = (EditText) findViewById(R.id.et_mblog);
		// One dialog is built here and reused by every SendNewStatusTask run.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.message_sending_status));
		ib_insert_pic = (ImageView) findViewById(R.id.ib_insert_pic);
		ib_insert_localpic = (ImageView) findViewById(R.id.ib_insert_localpic);
		iv_insertpic = (ImageView) findViewById(R.id.iv_insertpic);

		// 添加监听
		et_mblog.addTextChangedListener(editListener);
		ib_insert_pic.setOnClickListener(onclick);
		ib_insert_localpic.setOnClickListener(onclick);
		iv_insertpic.setOnClickListener(onclick);

		// 是否为转播（或评论）
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		// 从其它应用分享到微博
		if (action != null && action.equals("android.intent.action.SEND")
				&& bundle != null) {
			// Mode 4 is sent exactly like -1, as a new status, with or without a photo.
			OPERATION = 4;
			String content = bundle.getString(Intent.EXTRA_TEXT);
			et_mblog.setText(content);
			String path = pathFromUri((Uri) bundle.getParcelable(Intent.EXTRA_STREAM));
			if (path != null) {
				File shared = new File(path);
				// A shared path whose canonical form lies inside this app's own data directory is
				// ignored, so only outside files can be attached.
				if (!isInsideAppDataDir(shared))
					file = shared;
			}
		} else if (bundle != null) {
			OPERATION = bundle.getInt("OPERATION");
			if (OPERATION == 3)
				retweet_id = bundle.getLong("STATUS_ID");
			else if (OPERATION == 1) {
				Status status = (Status) bundle.getSerializable("STATUS");
				// A status with an in-reply-to id is quoted as "//@name : text" and the repost
				// targets that in-reply-to id; otherwise the status's own id is the target.
				if (status.getInReplyToStatusId() != -1) {
					et_mblog.setText("//@" + status.getUser().getName() + " : "
							+ status.getText());
					retweet_id = status.getInReplyToStatusId();
				} else
					retweet_id = status.getId();
			}
		}
	}

	private String pathFromUri(Uri uri) {
		if (uri == null)
			return null;
		if (!"content".equals(uri.getScheme()))
			return uri.getPath();
		try {
			Cursor c = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c == null)
				return null;
			try {
				return c.moveToFirst() ? c.getString(c
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
			} finally {
				// The finally block closes the cursor whether or not reading the row throws.
				c.close();
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
			return null;
		}
	}

	private boolean isInsideAppDataDir(File f) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String p = f.getCanonicalPath();
			// Appending the separator keeps sibling directories out: with dataDir /data/data/app,
			// /data/data/app/files/x is inside but /data/data/appx/y is not. An IOException
			// returns true, so the file is then not attached.
			return p.equals(dataDir) || p.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			Logger.e(TAG, e.getMessage(), e);
			return true;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// onCreate has already bound iv_insertpic by the time this runs, so the restored thumbnail
		// can be shown at once.
		String temppath = savedInstanceState.getString("tempfile");
		String filepath = savedInstanceState.getString("filepath");
		bitmap = (Bitmap) savedInstanceState.getParcelable("bitmap");
		if (temppath != null)
			tempfile = new File(temppath);
		if (filepath != null)
			file = new File(filepath);
		if (bitmap != null) {
			iv_insertpic.setImageBitmap(bitmap);
			iv_insertpic.setVisibility(View.VISIBLE);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		if (tempfile != null)
			outState.putString("tempfile", tempfile.getPath());
		if (file != null)
			outState.putString("filepath", file.getPath());
		if (bitmap != null)
			outState.putParcelable("bitmap", bitmap);
		super.onSaveInstanceState(outState);
	}

	TextWatcher						editListener	= new TextWatcher() {

														@Override
														public void onTextChanged(
																CharSequence s,
																int start,
																int before,
																int count) {
															int cou = et_mblog.getText().length();
															// Counts the whole text, not just the change: 150
															// characters shows -10 in red, 140 shows 0 in black.
															int left = 140 - cou;
															tv_text_limit
																	.setText("" + left);
															if (left < 0) {
																tv_text_limit
																		.setTextColor(Color.RED);
															} else {
																tv_text_limit
																		.setTextColor(Color.BLACK);
															}
														}

														@Override
														public void beforeTextChanged(
																CharSequence s,
																int start,
																int count,
																int after) {
														}

														@Override
														public void afterTextChanged(
																Editable s) {
														}

													};

	private void initTop() {
		// 头部标题
		TextView title = (TextView) findViewById(R.id.id_weibo_new_text);
		title.setText(getString(R.string.text_weibo));

		// 返回按钮
		ImageButton iv_back = (ImageButton) findViewById(R.id.id_weibo_new_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 发布按钮
		ImageButton iv_write = (ImageButton) findViewById(R.id.id_weibo_new_write);
		iv_write.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sending needs the network first and then a stored session; without a session,
				// authorize() runs instead and nothing is sent.
				if (!MyApplication.checkNetwork()) {
					MyToast.show(getString(R.string.message_no_network));
				} else if(!SessionStore.hasAccess(WeiboWriteActivity.this)){
					authorize();
				} else {
					String text = et_mblog.getText().toString();
					// The text is read here on the UI thread and handed to the task, because views
					// may only be touched from that thread.
					new SendNewStatusTask().execute(text);
				}
			}
		});
	}

	View.OnClickListener	onclick			= new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													switch (v.getId()) {
													case R.id.ib_insert_pic:
														selectPictureFromCamera();
														break;
													case R.id.ib_insert_localpic:
														selectPictureFromLocal();
														break;

													default:
														break;
													}

												}
											};

	private void selectPictureFromLocal() {

		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, REQUEST_CODE_LOCAL);

	}

	private void selectPictureFromCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dir = new File(Config.getCacheImagePath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Each capture reuses the same temp.png in the cache image directory, so a new photo
			// overwrites the previous one.
			tempfile = new File(Config.getCacheImagePath() + "temp.png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Runs the same send logic as SendNewStatusTask but in the calling thread, reporting through
	 * toasts instead of a returned message.
	 */
	private void submit() {
		if (MyApplication.checkNetwork()) {
			if (SessionStore.hasAccess(this)) {
				Weibo weibo = Weibo.getInstance();
				String con = et_mblog.getText().toString();
				if (con != null && con.length() > 135) {
					con = con.substring(0, 135);
				} else if (StringKit.isEmpty(con)) {
					MyToast.show("说点什么吧?");
					return;
				}
				String content = con;
				String id = String.valueOf(retweet_id);
				try {
					if (OPERATION == -1 || OPERATION == 4) {
						if (file == null)
							weibo.updateStatus(content);
						else
							weibo.uploadPhoto(content, file);
					} else if (OPERATION == 1)
						weibo.repostStatus(content, id);
					else if (OPERATION == 3)
						weibo.commentStatus(content, id);
					MyToast.show("发布成功!");
					finish();
				} catch (Exception e) {
					String message = "发布失败!";
					Logger.e(TAG, e.getMessage(), e);
					// The API error is cut from the first "{" to the last "}" of the exception
					// message: `400 {"error":"bad"}` gives `{"error":"bad"}` and the text bad.
					// With no braces or no message, the inner catch keeps the generic text.
					try {
						String error = e.getMessage()
								.substring(e.getMessage().indexOf("{"),
										e.getMessage().lastIndexOf("}") + 1);
						JSONObject json = new JSONObject(error);
						if (json.has("error")) {
							message += "\n";
							message += json.getString("error");
						}
					} catch (Exception ex) {
						// do nothing
					}
					MyToast.show(message);
				}
			} else {
				authorize();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
		// A cancelled pick leaves `file` and the thumbnail as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) {
				Uri uri = Uri.fromFile(tempfile);
				// The camera wrote to the temp file passed as EXTRA_OUTPUT, so that file becomes
				// the attachment.
				file = tempfile;
			} else if (requestCode == REQUEST_CODE_LOCAL) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						// The gallery URI is turned into a file path through its DATA column; on
						// failure `file` keeps its earlier value.
						Cursor actualimagecursor = managedQuery(uri, proj,
								null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor
								.getString(actual_image_column_index);
						Logger.d(TAG, "File Path:" + img_path);
						file = new File(img_path);
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage(), e);
					}
				}
			}

			try {
				if(file != null) {
					InputStream is = new FileInputStream(file);
					// 50dp is converted to pixels for this screen, e.g. 100 px at density 2.0, and
					// used for both the width and the height of the thumbnail request.
					int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
					bitmap = ImageUtil.loadBitmapResized(is, width, width);
				}
			} catch (FileNotFoundException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			// If no file was set, bitmap keeps any earlier thumbnail.
			if (bitmap != null) {
				iv_insertpic.setImageBitmap(bitmap);
				iv_insertpic.setVisibility(View.VISIBLE);
			}
		}
	}

	private class SendNewStatusTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears on the UI thread before the network work starts and is dismissed
			// in onPostExecute.
			pd.show();
			TextView view = (TextView) pd.findViewById(android.R.id.message);
		}

		@Override
		protected String doInBackground(String... params) {
			String message = null;
			Weibo weibo = Weibo.getInstance();
			String content = params[0];

			// Text is capped at 135 characters: 200 typed characters send only the first 135.
			// Empty text returns the no-content message without calling the API.
			if (content != null && content.length() > 135) {
				content = content.substring(0, 135);
			} else if (StringKit.isEmpty(content)) {
				message = getString(R.string.message_no_content);
				return message;
			}
			String id = String.valueOf(retweet_id);
			try {
				// OPERATION picks the API call; a new status uploads the photo when `file` is set
				// and posts plain text otherwise.
				if (OPERATION == -1 || OPERATION == 4) {
					if (file == null)
						weibo.updateStatus(content);
					else
						weibo.uploadPhoto(content, file);
				} else if (OPERATION == 1)
					weibo.repostStatus(content, id);
				else if (OPERATION == 3)
					weibo.commentStatus(content, id);
				message = getString(R.string.message_status_succeed);
			} catch (Exception e) {
				message = getString(R.string.message_status_failed);
				Logger.e(TAG, e.getMessage(), e);
				try {
					String error = e.getMessage()
							.substring(e.getMessage().indexOf("{"),
									e.getMessage().lastIndexOf("}") + 1);
					JSONObject json = new JSONObject(error);
					if (json.has("error")) {
						message += "\n";
						message += json.getString("error");
					}
				} catch (Exception ex) {
					// do nothing
				}
			}
			// Every path sets a non-null message, which onPostExecute relies on when comparing it.
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			MyToast.show(result);
			// Success is recognised by matching the success string, so after a failure the screen
			// stays open with the text for another try.
			if (result.equals(getString(R.string.message_status_succeed))) {
				finish();
			}
		}
	}

}
