/*
 * Shows the stored user's profile page as a pull-to-refresh list: the header holds the avatar,
 * counts, notification badges and navigation entries, and the rows are that user's posts. Three
 * AsyncTasks fetch the profile, the post list and the notification counts from MsgDataCenter;
 * loadData, a pull-to-refresh and onResume start them, and each writes its result into fields and
 * views on the UI thread. Changing the avatar runs a chain: camera or gallery pick, then the crop
 * activity, then SendPictures uploads the file, then UpdateUserIcon records it and the profile
 * reloads. The camera photo path lives in mPhotoPath and is mirrored to the "head_img_path"
 * preference so a recreated activity can continue the crop.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.Config;
import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.adapter.PersonalMessageListAdapter;
import com.garviDor.suzhou001.nsb.bean.Notify;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.bean.SrUser;
import com.garviDor.suzhou001.nsb.bean.SrUserNotification;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.nsb.utils.ImageUtil;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.garviDor.suzhou001.ui.BackActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * 个人资料页
 * 
 */
public class PersonalInfoActivity extends BackActivity {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * When true, a finished post-list load is appended to mMessageList; when false it replaces it.
	 * A pull-to-refresh sets it to false before reloading.
	 */
	private boolean getMore = false;

	/**
	 * Request codes that onActivityResult uses to tell results apart, so each must be distinct.
	 */
	private int REQUEST_CODE_LOCAL = 100;
	// Android 4.4 之后盘取图片的方法变化了

	private int REQUEST_CODE_LOCAL_KITKAT = 104;
	private int REQUEST_CODE_CAMERA = 101;
	private int REQUEST_MORE = 666;
	private int REQUEST_EDIT = 102;
	private int REQUEST_CROP = 103;
	/**
	 * The crop output size is 128 by 128 pixels, square to match the 1:1 aspect ratio set in
	 * putCropIntentExtras.
	 */
	private int HEAD_WIDTH = 128;
	private int HEAD_HEIGHT = 128;

	private PullToRefreshListView mLvMessage;
	private ImageView mIvIcon;
	private LinearLayout mLlArticle;
	private LinearLayout mLlReply;
	private TextView mTvTheme;
	private TextView mTvLike;
	private TextView mTvReply;
	private TextView mTvEdit;
	private TextView mTvMessage;
	/**
	 * Last profile loaded by GetPersonalInfo, passed to the edit screen; it stays null until the
	 * first load succeeds.
	 */
	private SrUser user;
	private LinearLayout mLlMessageCenterComment;
	private LinearLayout mLlMessageCenterLike;
	private TextView myLikedNum;
	private TextView myCommentatedNum;
	private TextView myLikedNumText;
	private TextView myCommentatedNumText;
	private LinearLayout mLlThemeDetail;
	private List<SrUserNotification> mCenter;

	/**
	 * Read from preferences in loadData, and read by every task when it runs rather than when it
	 * is created.
	 */
	private String userId;
	private PersonalMessageListAdapter mMessageListAdapter;
	/**
	 * Backs the adapter and the item clicks; a clicked row's index, minus the header, points into
	 * this list.
	 */
	private List<SrMessage> mMessageList;

	/**
	 * First holds the source image (camera capture, gallery file or copied document).
	 * dispatchCropImage then replaces it with the crop output path, which the upload later reads.
	 */
	private String mPhotoPath = null;
	/**
	 * Only checked for null to decide whether the upload starts.
	 */
	private Bitmap bitmap = null;

	/** 点赞数 */
	private int likeNum = 0;
	/** 评论数 */
	private int replyNum = 0;
	/**
	 * Footer controls; GetPersonalMessageList hides the button and shows the progress bar while it
	 * loads.
	 */
	private Button moreBtn;
	private ProgressBar mProgress;

	/**
	 * Builds the views, starts loading, then resumes a camera crop left pending by a recreated
	 * process.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_activity);

		// 添加设置按钮
		boolean isFromDetail = getIntent().getBooleanExtra(
				"is_from_detail", false);
		// The settings button, BackActivity's mBtnPost, only appears when the page was not opened
		// from a detail screen. A RESULT_OK from MoreActivity finishes this activity.
		if (!isFromDetail) {
			ImageButton settingsBtn = super.mBtnPost;
			settingsBtn.setVisibility(View.VISIBLE);
			settingsBtn.setImageResource(R.drawable.settings_icon);
			settingsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalInfoActivity.this,
							MoreActivity.class);
					startActivityForResult(intent, REQUEST_MORE);
				}
			});
		}

		// initView must run before loadData, because the tasks' onPostExecute methods touch the
		// list, the header views and the adapter.
		initView();
		loadData();
		
		// The camera path is written to preferences before the camera starts, so a recreated
		// activity can pick it up here. A recreated activity leaves the crop to the camera result
		// in onActivityResult. The key is cleared afterwards so the crop runs once.
		String imgPathSaved = PreferenceKit.getString(this,
				"head_img_path");
		if (StringKit.isNotEmpty(imgPathSaved)) {
			// 恢复拍照图片路径
			mPhotoPath = imgPathSaved;
			// 保存后裁剪个人头像
			if (savedInstanceState == null) {
				dispatchCropImage();
			}
			// clear cache
			PreferenceKit.putString(this, "head_img_path", null);
		}
	}

	/**
	 * 销毁时清理缓存的拍照图片路径
	 */
	@Override
	protected void onDestroy() {
		// Clearing the path here stops a later fresh launch from starting a crop on a stale photo.
		PreferenceKit.putString(this, "head_img_path", null);
		super.onDestroy();
	}

	/**
	 * 加在ListView的header和footer，通过点击adapter中的list、view来获得数据
	 */
	private void initView() {
		// Builds the list with its header and footer, and wires every click listener and the
		// adapter.
		mLvMessage = (PullToRefreshListView) findViewById(R.id.personal_info_list);
		mLvMessage
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// A refresh reloads all three data sets; GetPersonalInfo ends the refresh
						// spinner when it finishes.
						new GetPersonalInfo().execute();
						// 这里通过赋值false来更新数据
						getMore = false;
						new GetPersonalMessageList("0").execute();
						new GetMyNotification().execute();
					}
				});
		LayoutInflater inflater = LayoutInflater.from(PersonalInfoActivity.this);

		// 设置header
		final View header = inflater.inflate(
				R.layout.personal_info_activity_header, null);

		mIvIcon = (ImageView) header.findViewById(R.id.personal_info_icon);// 个人头像与ID
		mLlArticle = (LinearLayout) header
				.findViewById(R.id.personal_info_article);// 文章
		mLlReply = (LinearLayout) header.findViewById(R.id.personal_info_reply);// 回复
		mTvTheme = (TextView) header
				.findViewById(R.id.personal_info_theme_counts);// 文章数
		mTvLike = (TextView) header
				.findViewById(R.id.personal_info_article_counts);// 点赞数
		mTvReply = (TextView) header
				.findViewById(R.id.personal_info_comment_counts);// 回复数
		mTvEdit = (TextView) header.findViewById(R.id.personal_info_edit);// 编辑按钮
		mTvMessage = (TextView) header.findViewById(R.id.personal_info_message);
		mLlMessageCenterLike = (LinearLayout) header
				.findViewById(R.id.personal_info_center_like);// 新消息--喜欢
		mLlMessageCenterComment = (LinearLayout) header
				.findViewById(R.id.personal_info_center_comment);// 新消息--评论
		myLikedNum = (TextView) header.findViewById(R.id.my_liked_num);
		myCommentatedNum = (TextView) header
				.findViewById(R.id.my_commentated_num);
		myLikedNumText = (TextView) header.findViewById(R.id.my_liked_num_text);
		myCommentatedNumText = (TextView) header
				.findViewById(R.id.my_commentated_num_text);
		mLlThemeDetail = (LinearLayout) header
				.findViewById(R.id.personal_info_theme_detail);// 查看我的文章详情
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		mLvMessage.addHeaderView(header);

		// 设置footer view
		final View footer = inflater.inflate(R.layout.foot_view, null);
		moreBtn = (Button) footer.findViewById(R.id.foot_btn);
		mProgress = (ProgressBar) footer.findViewById(R.id.foot_pb);
		moreBtn.setText(getString(R.string.bottom_more));
		// The footer button opens the full post list in MyThemeActivity instead of loading another
		// page here.
		moreBtn.setOnClickListener(moreClick);
		mLvMessage.addFooterView(footer);

		// 监听改变头像事件
		mIvIcon.setOnClickListener(listener);
		// 监听用户点击阅读喜欢的信息事件
		mLlMessageCenterLike.setOnClickListener(listener);
		// 监听用户点击阅读评论的消息事件
		mLlMessageCenterComment.setOnClickListener(listener);

		mLlArticle.setOnClickListener(listener);
		mLlReply.setOnClickListener(listener);
		mLlThemeDetail.setOnClickListener(listener);
		mTvEdit.setOnClickListener(listener);

		// ListView事件
		mLvMessage.setOnItemClickListener(itemListener);
		// 设置Adapter
		mMessageListAdapter = new PersonalMessageListAdapter(
				PersonalInfoActivity.this);
		mLvMessage.setAdapter(mMessageListAdapter);
	}

	public void onConfigurationChanged(Configuration msg) {
		super.onConfigurationChanged(msg);
	}

	/**
	 * 读取信息
	 */
	private void loadData() {
		// With no stored id the default "0" is not empty, so the three tasks still start, using
		// "0".
		userId = PreferenceKit.getString(this, "user_id", "0");
		if (StringKit.isNotEmpty(userId)) {
			new GetPersonalInfo().execute();
			new GetPersonalMessageList("0").execute();
			new GetMyNotification().execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// login_back is a one-shot flag: it triggers a full reload and is then reset. Otherwise
		// only the notification counts refresh, so the badges reflect messages read on other
		// screens.
		boolean isLogin = PreferenceKit.getBoolean(PersonalInfoActivity.this,
				"login_back", false);
		if (isLogin) {
			loadData();
			// 用过之后要恢复
			PreferenceKit.putBoolean(PersonalInfoActivity.this,
					"login_back", false);
		} else {
			new GetMyNotification().execute();
		}
	}

	private void selectPictureFromLocal() {

		// Below KitKat, GET_CONTENT returns a media URI that is queried for its DATA path. From
		// KitKat on, OPEN_DOCUMENT returns a document URI that needs its own handling, so a
		// separate request code routes it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_CODE_LOCAL);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_LOCAL_KITKAT);
		}

	}

	/**
	 * Saves the capture to the fixed head_photo.jpg in the cache root. The path goes into
	 * preferences before the camera starts because the process may be killed while the camera is
	 * in front. Failures are only logged.
	 */
	private void selectPictureFromCamera() {
		try {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File cache = new File(Config.getCacheRootFolder());
			if (!cache.exists()) {
				cache.mkdirs();
			}

			File f = getPhotoFile();
			mPhotoPath = f.getAbsolutePath();
			PreferenceKit.putString(this, "head_img_path",
					mPhotoPath);
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(it, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	private void putCropIntentExtras(Intent cropIntent) {

		// A null intent is ignored. The extras ask for a 1:1 crop, a 128 by 128 output and JPEG
		// format.
		if (cropIntent != null) {
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", HEAD_WIDTH);
			cropIntent.putExtra("outputY", HEAD_HEIGHT);
			cropIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
		}
	}

	/**
	 * 剪切图片
	 */
	private void dispatchCropImage() {

		// Reads the source from mPhotoPath, then switches mPhotoPath to head_upload.jpg before
		// launching, so the REQUEST_CROP result uploads the cropped file. Does nothing when
		// mPhotoPath is null.
		if (mPhotoPath != null) {
			try {
				Intent it = new Intent("com.android.camera.action.CROP");
				File f = new File(mPhotoPath);
				Uri photoUri = Uri.fromFile(f);
				it.setDataAndType(photoUri, "image/*");
				putCropIntentExtras(it);
				f = getCroppedHeadFile();
				mPhotoPath = f.getAbsolutePath();
				it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(it, REQUEST_CROP);
			} catch (ActivityNotFoundException e) {
				// there is no an activity available to perform crop action
				Logger.e(TAG, e.getMessage(), e);
				MyToast.show(this, "您的手机不支持裁剪图片");
			}
		}
	}

	/**
	 * Removes only the camera capture file head_photo.jpg; the cropped head_upload.jpg is left in
	 * place.
	 */
	private void deletePhoto() {
		deleteFile(getPhotoFile());
	}

	/**
	 * Returns true only when an existing regular file was deleted. A missing file, a directory or
	 * any exception (including a null file) gives false.
	 */
	public static boolean deleteFile(final File file) {
		boolean status = false;
		try {
			if (file.exists() && file.isFile()) {
				status = file.delete();
			}
		} catch (Exception e) {
			status = false;
		}
		return status;
	}

	/**
	 * Fixed names in the cache root, so each new capture or crop overwrites the previous one.
	 */
	private static File getPhotoFile() {

		return new File(Config.getCacheRootFolder(), "head_photo.jpg");
	}

	private static File getCroppedHeadFile() {

		return new File(Config.getCacheRootFolder(), "head_upload.jpg");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, requestCode + "--------------onActivityResult--------------"
				+ resultCode);
		if (resultCode == RESULT_OK) {
			// 只有裁剪完成后才上传
			boolean isCrop = false;
			// The preference key is cleared here so onCreate won't start a second crop after this
			// one.
			if (requestCode == REQUEST_CODE_CAMERA) {
				// 拍照剪切
				if (StringKit.isNotEmpty(mPhotoPath)) {
					// 清缓存
					PreferenceKit.putString(this, "head_img_path",
							null);
					isCrop = false;
					dispatchCropImage();
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) {
				// Looks up the file path through the DATA column of the returned media URI; an
				// empty cursor or missing column throws and is only logged.
				Uri uri = data.getData();
				if (uri != null) {
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = managedQuery(uri, proj,
								null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor
								.getString(actual_image_column_index);

						Logger.d(TAG, "File Path:" + img_path);
						mPhotoPath = new File(img_path).getAbsolutePath();
						isCrop = false;
						dispatchCropImage();
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage(), e);
					}
				}
			} else if (requestCode == REQUEST_CODE_LOCAL_KITKAT) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						// A media document id has the form type:number, for example "image:42",
						// which gives id "42" for the _ID lookup.
						String wholeID = DocumentsContract.getDocumentId(uri);

						// Split at colon, use second item in the array. Other documents than media
						// ones use an id no row has.
						String id = "com.android.providers.media.documents".equals(uri.getAuthority())
								&& wholeID.contains(":") ? wholeID.split(":")[1] : "-1";

						String[] column = { MediaStore.Images.Media.DATA };

						// where id is equal to
						String sel = MediaStore.Images.Media._ID + "=?";

						// If the id matches no row (for example "-1"), the document stream is
						// copied into head_photo.jpg and that copy is cropped.
						Cursor cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										column, sel, new String[] { id }, null);
						int columnIndex = cursor.getColumnIndex(column[0]);
						if (cursor.moveToFirst()) {
							mPhotoPath = cursor.getString(columnIndex);
						} else {
							// No media row: the document is copied to the camera photo file.
							mPhotoPath = Utils.copyToFile(getContentResolver().openInputStream(uri),
									getPhotoFile()).getAbsolutePath();
						}
						cursor.close();
						isCrop = false;
						dispatchCropImage();
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage(), e);
					}
				}
			} else {
				// Only a finished crop leads to an upload.
				if (requestCode == REQUEST_CROP) {
					isCrop = true;
				} else if (requestCode == REQUEST_EDIT) {
					new GetPersonalInfo().execute();
				} else if (requestCode == REQUEST_MORE) {
					finish();
				}
			}

			// 网络上传拍照的图片文件
			if (mPhotoPath != null && isCrop) {
				deletePhoto();
				bitmap = ImageUtil.compressBitmap(mPhotoPath);
				if (bitmap != null) {
					String filename = UUID.randomUUID().toString() + ".jpg";
					new SendPictures(filename, mPhotoPath).execute();
				}
			}
		} else {
			// Cancelled or failed results also discard the camera capture.
			deletePhoto();
		}
	}

	// 获取列表中最后一条的id
	private String getSmallID(List<SrMessage> list) {
		// Returns the id of the last message, or "0" for a null or empty list; for example, ids
		// 30, 29, 25 give "25".
		if (list == null || list.size() == 0) {
			return "0";
		} else {
			return list.get(list.size() - 1).getId();
		}
	}

	/**
	 * 个人信息
	 */
	class GetPersonalInfo extends AsyncTask<Void, Void, SrUser> {

		/**
		 * A failed fetch is logged and yields null.
		 */
		@Override
		protected SrUser doInBackground(Void... params) {

			SrUser result = null;
			try {
				result = MsgDataCenter.getUserInfo(userId);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SrUser result) {
			super.onPostExecute(result);

			// 加载完成,UI线程，当后台任务执行完毕并通过return语句进行返回时，这个方法就会被调用
			// 在这里即可以进行UI操作
			mLvMessage.onRefreshComplete();
			if (result != null) {
				user = result;
				setTitle(result.getNickName());
				mTvMessage.setText(result.getDescription());
				mTvTheme.setText(Utils.getFormatNumber(result.getPostCount()));
				mTvLike.setText(Utils.getFormatNumber(result.getLikeCount()));
				mTvReply.setText(Utils.getFormatNumber(result.getReplyCount()));
				final String url = result.getIcon();
				// Both the raw icon URL and its NsbYLPrivateEncode form go to ImageCache. The
				// drawable is applied only if it loaded; with no URL the default frame is shown.
				if (StringKit.isNotEmpty(url)) {
					String eurl = NsbYLPrivateEncode.encode(url);
					ImageCache.ImageCallback callBack = new ImageCache.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								mIvIcon.setBackgroundDrawable(imageDrawable);
							}
						}
					};
					ImageCache.load(url, eurl, callBack);
				} else {
					mIvIcon.setBackgroundResource(R.drawable.icon_frame);
	
				}
			}
		}
	}

	/**
	 * 某一人发布的信息
	 */
	class GetPersonalMessageList extends
			AsyncTask<Void, Void, List<SrMessage>> {

		/**
		 * Passed through unchanged to getSomeonePostList as the upper bound; loadData and refresh
		 * pass "0".
		 */
		String lessThan;

		public GetPersonalMessageList(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected List<SrMessage> doInBackground(Void... params) {

			List<SrMessage> result = null;
			try {
				result = MsgDataCenter.getSomeonePostList(userId, 1, lessThan);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the footer button and shows the progress bar until the load ends.
			moreBtn.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<SrMessage> result) {
			super.onPostExecute(result);

			// 加载完成
			moreBtn.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			// A null result (failed fetch) restores the footer button but keeps the current list
			// and label.
			if (result != null) {
				if (getMore) {
					if (mMessageList == null) {
						mMessageList = result;
					} else {
						mMessageList.addAll(result);
					}
				} else {
					mMessageList = result;
				}
				mMessageListAdapter.setMessageList(mMessageList);
				mMessageListAdapter.notifyDataSetChanged();
				// An empty result disables the button and shows the no-more text; for example, a
				// refresh returning no posts leaves it unclickable until a later load returns
				// posts.
				if (result.size() < 1) {
					moreBtn.setText(getString(R.string.bottom_more_no));
					moreBtn.setClickable(false);
				} else {
					moreBtn.setText(getString(R.string.bottom_more));
					moreBtn.setClickable(true);
				}
			}
		}
	}

	/**
	 * 上传头像文件
	 */
	class SendPictures extends AsyncTask<Void, Void, Boolean> {

		private String filepath;
		private String filename;

		public SendPictures(String filename, String filepath) {
			this.filepath = filepath;
			this.filename = filename;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Any exception during the upload counts as failure, which shows the failure toast.
			Boolean result = false;
			// 上传图片到服务器
			try {
				result = MsgDataCenter.uploadPicture(userId, filename, filepath);
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Only after a successful upload is the same file name recorded as the user's icon.
			if (result) {
				new UpdateUserIcon(filename).execute();
			} else {
				MyToast.show(R.string.put_icon_failed);
			}
		}
	}

	/**
	 * 根据上传图片的路径，更新数据库中icon
	 */
	class UpdateUserIcon extends AsyncTask<Void, Void, Boolean> {

		private String filename;

		public UpdateUserIcon(String filename) {
			this.filename = filename;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return MsgDataCenter.updateUserIcon(userId, filename);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// On success the profile is reloaded so the new avatar appears.
			if (result) {
				MyToast.show(R.string.update_icon_complete);
				new GetPersonalInfo().execute();
			} else {
				MyToast.show(R.string.update_icon_failed);
			}
		}
	}

	class GetMyNotification extends AsyncTask<Void, Void, Notify> {

		@Override
		protected Notify doInBackground(Void... params) {
			Notify myNotificationNum = null;
			try {
				myNotificationNum = MsgDataCenter.getNotifyNum(userId);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return myNotificationNum;
		}

		@Override
		protected void onPostExecute(Notify result) {
			super.onPostExecute(result);
			if (result != null) {
				// 新的喜欢数
				myLikedNum.setText(result.getMyMessageLikedNum());
				likeNum = result.getMyMessageLikedNumInt();
				if (likeNum == 0) {
					myLikedNumText.setText("已读喜欢");
					myLikedNum.setVisibility(View.GONE);
				} else {
					myLikedNumText.setText("新的喜欢");
					myLikedNum.setVisibility(View.VISIBLE);
				}

				// 新的评论数
				int messageReplyed = result.getMyMessageReplyedNumInt();
				int replyReplyed = result.getMyReplyReplyedNumInt();
				// New comments count both replies to the user's messages and replies to the user's
				// replies; for example, 2 and 3 show a badge of 5. likeNum and replyNum are kept
				// for the RecentInteractionActivity extras.
				replyNum = messageReplyed + replyReplyed;
				if (replyNum == 0) {
					myCommentatedNumText.setText("已读评论");
					myCommentatedNum.setVisibility(View.GONE);
				} else {
					myCommentatedNumText.setText("新的评论");
					myCommentatedNum.setVisibility(View.VISIBLE);
				}
				String totalcomStr = String.valueOf(replyNum);
				
				myCommentatedNum.setText(totalcomStr);

				// 计算总和
				int total = likeNum + messageReplyed + replyReplyed;
			}
		}
	}

	// More
	View.OnClickListener moreClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the full post list of this user.
			Intent intent = new Intent(PersonalInfoActivity.this,
					MyThemeActivity.class);
			intent.putExtra("sruserid", userId);
			startActivity(intent);
		}
	};

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				// With one header, a click on list position 1 maps to index 0. A header click
				// gives -1 and a footer click gives an index past the end; both throw and are only
				// logged.
				int position = arg2 - mLvMessage.getHeaderViewsCount();// 减去header的数量
				Intent it = new Intent(PersonalInfoActivity.this,
						ItemDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("srmessage",
						(Serializable) mMessageList.get(position));
				extras.putBoolean("boolean", false);
				it.putExtras(extras);
				startActivity(it);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = null;
			switch (v.getId()) {
			case R.id.personal_info_icon:
				new AlertDialog.Builder(PersonalInfoActivity.this)
						.setTitle("更换头像")
						.setItems(R.array.dialog_upload_pic_items,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
										// Item 0 of the dialog takes a photo and item 1 picks a
										// local image.
										switch (paramInt) {
										case 0:
											selectPictureFromCamera();
											break;
										case 1:
											selectPictureFromLocal();
											break;
										default:
											break;
										}
									}
								}).setNegativeButton(android.R.string.cancel, null)
						.show();
				break;
			case R.id.personal_info_theme_detail:
				it = new Intent(PersonalInfoActivity.this,
						MyThemeActivity.class);
				it.putExtra("sruserid", userId);
				it.putExtra("is_my_theme", true);
				break;
			case R.id.personal_info_article:
				it = new Intent(PersonalInfoActivity.this,
						MyThemeActivity.class);
				it.putExtra("sruserid", userId);
				it.putExtra("boolean", true);
				break;
			case R.id.personal_info_reply:
				it = new Intent(PersonalInfoActivity.this,
						MyReplyActivity.class);
				it.putExtra("CATEGORY", "reply");
				it.putExtra("sruserid", userId);
				break;
			// Started for a result so that REQUEST_EDIT reloads the profile; user is null if no
			// profile has loaded yet.
			case R.id.personal_info_edit:
				Intent intent = new Intent(PersonalInfoActivity.this,
						EditPersonalInfoActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("sruser", user);
				intent.putExtra("boolean", false);
				intent.putExtras(extras);
				startActivityForResult(intent, REQUEST_EDIT);
				break;
			case R.id.personal_info_center_comment:
				it = new Intent(PersonalInfoActivity.this,
						RecentInteractionActivity.class);
				// Notification type 1 opens comments and type 0 opens likes; both pass the current
				// like and reply counts.
				it.putExtra("noti_center_type", 1);
				it.putExtra("noti_like_num", likeNum);
				it.putExtra("noti_reply_num", replyNum);
				break;
			case R.id.personal_info_center_like:
				it = new Intent(PersonalInfoActivity.this,
						RecentInteractionActivity.class);
				it.putExtra("noti_center_type", 0);
				it.putExtra("noti_like_num", likeNum);
				it.putExtra("noti_reply_num", replyNum);
				break;
			default:
				break;
			}
			if (it != null) {
				PersonalInfoActivity.this.startActivity(it);
			}
		}
	};
}
