/*
 * Composes a post with text, an optional location and pictures, then publishes it. Pictures come
 * from the camera, the gallery, a saved draft or a share intent, and every one passes through
 * addPicture. addPicture loads a thumbnail, appends the path and name to the parallel lists
 * imagePath and imageName, and moves the trailing add-picture tile built by initPictures to the
 * end. Sending runs SendMessage off the main thread: it uploads each picture whose imageState
 * entry is 0, then commits the article with the picture names joined by "%%". The camera target
 * path is kept in preferences under "img_path" so onCreate can still add the photo, and addPicture
 * and onDestroy clear it.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.hualong.framework.Config;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.DraftsData;
import com.garviDor.suzhou001.nsb.data.DraftsDataCenter;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.nsb.utils.ImageUtil;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class PublishActivity extends Activity{

	 /**
	  * The three result codes are returned by SendMessage.doInBackground and compared in
	  * onPostExecute.
	  */
	 private final String TAG = this.getClass().getSimpleName();
	 private final int CODE_UPLOAD_SUCCESS = 200;
	 private final int CODE_UPLOAD_FAILURE = 300;
	 private final int CODE_UPLOAD_IMAGE_FAILURE = 400;
	 private static final int REQUEST_LOGIN = 2;
	 private static final int REQUEST_POI = 1;
	 
	 /**
	  * Picture views always precede the add tile in mLlPictures, so this count is also the child
	  * index of the tile.
	  */
	 private int imageNumber = 0;  //已经选择的图片的个数
	 private int REQUEST_CODE_LOCAL = 100;  //本地照片上传请求码
	 private int REQUEST_CODE_CAMERA = 101;  //拍照上传请求码
	 private int REQUEST_CODE_DELETE = 102;  //图片删除请求码
	 private int REQUEST_CODE_LOCAL_KITKAT = 104;  //本地照片上传请求码for 4.4及更高版本
	 private String filename;  //存储图片的文件名
	 private File file = null;  //存储图片的文件
	 private File tempfile = null;  //存储相机拍出照片对应的文件
	 private Bitmap bitmap = null;  //存储图片
	 private List<String> imagePath;  //图片存储的路径
	 private List<String> imageName;  //已上传图片对应的名称
	 private List<String> completeImageName;  //图片对应的名称，用于发布消息时
	 private List<Integer> imageState;   //已上传成功图片的状态，1为成功，0为未成功
	 /**
	  * Folder where camera shots are written and where picked documents without a MediaStore path
	  * are copied.
	  */
	 private final String imgPathString = Config.getCacheRootFolder() + "upload" + "/" ;
	 private String userId;
	 private int mDraftPosition;  //草稿所在列表中的位置，当为-1时为直接发布
	 private boolean hasForwarded = false;
	 private DraftsData mDraftsData;
	 private boolean isFromLocal;
	 
	 private Button mBtCancel;  //取消按钮
	 private Button mBtSend;    //发送按钮
	 private EditText mEtContent;  //内容编辑框
	 private EditText mEtTag;  //标签编辑框
	 private LinearLayout mLlPictures;  //图片容器
	 private LinearLayout mLlAddTag;  //添加标签按钮
	 private LinearLayout mLlAddLocation;  //添加位置按钮
	 private TextView mTvLocation;  //位置显示
	 private AlertDialog mDraftDialog;
	 private HashCodeFileNameGenerator fileNameGenerator;
	 private TextView mTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.publish_activity);
		
        // -1 means a new post, not a draft; initView reads this for the title, so it must be set
        // before initView runs.
        mDraftPosition = this.getIntent().getIntExtra("draft_position", -1);
        isFromLocal = getIntent().getBooleanExtra("is_local_share", false);
        
		userId=PreferenceKit.getString(this, "user_id");
		
		
		initView();  //初始化控件
		initPictures();
		overridePendingTransition(R.anim.edit_button_group_show, android.R.anim.fade_out);
		
		if (mDraftPosition != -1) {  //如果是草稿
			mDraftsData = (DraftsData) this.getIntent().getSerializableExtra("draft_item");
			initDraft();
		} 
		else if (isFromLocal) 
		{   // 如果是从本地分享过来
			// Needed only by initLocal, which maps each shared image URL to its file name in the
			// image cache.
			fileNameGenerator = new HashCodeFileNameGenerator();
			initLocal();
		}
		
		// The camera path was saved before launching the camera, so a recreated activity can
		// still add the photo. The picture gets a fresh name, not the one used when
		// it was taken.
		String imgPathSaved = PreferenceKit.getString(this, "img_path");
		if(StringKit.isNotEmpty(imgPathSaved)){
			file=new File(imgPathSaved);
			filename=UUID.randomUUID().toString()+".jpg";
			if(imagePath!=null){
				addPicture();
			}
		}
	}

	/**
	 * 初始化草稿，填充控件
	 */
	private void initDraft() {
		// The draft's path and name lists are read pairwise by index, so they must be the same
		// length and in the same order.
		mEtContent.setText(mDraftsData.getContent());
		mTvLocation.setText(mDraftsData.getLocation());
		
		//得到图片的路径和名称list
		List<String> mImagePath = mDraftsData.getImagePath();
		List<String> mImageName = mDraftsData.getImageName();
		for(int i = 0; i < mImagePath.size(); i++){
			// addPicture takes its input from the file and filename fields, so both are set before
			// each call.
			file = new File(mImagePath.get(i));
			filename = mImageName.get(i);
			addPicture();
		}
	}
	
	/* 从原生分享中分离数据 */
	private void initLocal() {
		// Shared pictures are expected to be in the image cache already; a missing file makes
		// addPicture's FileInputStream throw, and that picture is skipped.
		String content = getIntent().getStringExtra("local_share_content");
		String imgUrlString = getIntent().getStringExtra("local_share_pic");
		mEtContent.setText(content);
		
		// 图片拆分
		if (StringKit.isNotEmpty(imgUrlString)) {
			List<String> mImageUrl = new ArrayList<String>();
			mImageUrl = parseStringList(imgUrlString);
			for (int i = 0; i < mImageUrl.size(); i++) {
				if (StringKit.isNotEmpty(mImageUrl.get(i))) {
					
					String filePath = Config.getCacheImagePath() + fileNameGenerator.generate(mImageUrl.get(i));
					
					file = new File(filePath);
					if (file != null) {
						// A shared picture gets a fresh UUID name, because the cache name is
						// derived from the URL.
						filename = UUID.randomUUID().toString() + ".jpg";
						addPicture();
					}
				}
			}
		}	
	}
	
	
	/*图片地址分割*/
	public List<String> parseStringList(String images){
		// Returns null for empty input, so callers must check emptiness first as initLocal does.
		List<String> list = null;
		if(StringKit.isNotEmpty(images)){
			list = new ArrayList<String>();
			if(images.contains("%%")){
				// For "a.jpg%%b.jpg" this gives [a.jpg, b.jpg]; an input such as "%%b.jpg" yields
				// an empty first entry, which initLocal skips.
				String[] imgs = images.split("%%");
				// Arrays.asList returns a fixed-size list, unlike the ArrayList in the
				// single-image branch.
				list = Arrays.asList(imgs);
			}else{
				list.add(images);
			}
		}
		return list;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitleTextView = (TextView) this.findViewById(R.id.publish_title);
		// The title follows the same -1 rule as the draft dialog: a new post versus editing a
		// draft.
		if(mDraftPosition == -1){
			mTitleTextView.setText(R.string.publish_title);
		}
		else{
			mTitleTextView.setText(R.string.draft_title);
		}
		
		mBtCancel = (Button) this.findViewById(R.id.publish_cancel);
		mBtSend = (Button) this.findViewById(R.id.publish_send);
		mEtContent = (EditText) this.findViewById(R.id.publish_content);
		mEtTag = (EditText) this.findViewById(R.id.publish_tag);
		mLlPictures = (LinearLayout) this.findViewById(R.id.publish_pictures);
		mLlAddTag = (LinearLayout) this.findViewById(R.id.publish_add_tag);
		mLlAddLocation = (LinearLayout) this.findViewById(R.id.publish_add_location);
		mTvLocation = (TextView) this.findViewById(R.id.publish_location);		
		
		mBtCancel.setOnClickListener(onClick);
		mBtSend.setOnClickListener(onClick);
		mLlAddLocation.setOnClickListener(onClick);
		
		// Built once; it is shown only for a new post with text, from either the back key or the
		// cancel button.
		mDraftDialog = new AlertDialog.Builder(this)
 				.setTitle("提示")
 				.setMessage("是否保存草稿?")
 				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
 					
 					@Override
 					public void onClick(DialogInterface dialog, int which) {
 						DraftsData draftsData = new DraftsData();
 						Date date = new Date();
 						
 						String dateString = Utils.getSimpleDate(date);
 						
 						draftsData.setContent(mEtContent.getText().toString());
 						// The current picture lists go into the draft, so reopening the draft
 						// rebuilds the thumbnails through initDraft.
 						draftsData.setImageName(imageName);
 						draftsData.setImagePath(imagePath);
 						draftsData.setLocation(mTvLocation.getText().toString());
 						draftsData.setSavedTime(dateString);
 						
 						DraftsDataCenter.saveDraft(PublishActivity.this, draftsData);
 						
 						PublishActivity.this.finish();
 						overridePendingTransition(0, R.anim.edit_button_group_hide);
					}
 				})
 				.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PublishActivity.this.finish();
						overridePendingTransition(0, R.anim.edit_button_group_hide);
					}
				})
 				.create();
		
		
		
	}

	/**
	 * 初始化图片
	 */
	private void initPictures() {
		// With no pictures the lists are recreated and the container emptied; otherwise the tile
		// is just appended after the existing pictures.
		if(imageNumber == 0){
			imagePath = new LinkedList<String>();
			imageName = new LinkedList<String>();    //已上传图片对应的名称
			mLlPictures.removeAllViews();
		}
		
		ImageView picView = new ImageView(this);
		// The tile's id equals its index in the container, the same value addPicture uses in
		// removeViewAt.
		picView.setId(imageNumber);
		// 50dp is converted to pixels so the tile matches the thumbnail size used in addPicture.
		int btnSize = Utils.dip2px(this, 50);
		LayoutParams param = new LayoutParams(btnSize, btnSize);
		param.setMargins(10, 10, 10, 10);
		picView.setScaleType(ScaleType.CENTER_CROP);			
		picView.setLayoutParams(param);
		picView.setImageDrawable(this.getResources().getDrawable(R.drawable.btn_add_picture));
		picView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出选择图片方式对话框，添加或者照相选择图片，添加完成后选择图片的方式选择按钮将被覆盖
				new AlertDialog.Builder(PublishActivity.this)
						.setTitle("上传图片")
						.setItems(R.array.dialog_upload_pic_items, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 of the dialog array starts the camera and item 1 the
								// local picker; any other index does nothing.
								switch (which) {
								case 0:   //camera
									selectPictureFromCamera();
									break;
								case 1:   // local
									selectPictureFromLocal();
									break;
								}
							}
						}).setNegativeButton("取消", null).show();
		    	
			}
		});
		mLlPictures.addView(picView);
	}
	
	/**
	 * 添加图片
	 */
	private void addPicture() {
		// The thumbnail is decoded at 50dp, rotated according to the file's path, and dropped
		// without any change to the lists if the result is null.
		int width = Utils.dip2px(this, 50);
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			bitmap = ImageUtil.loadBitmapResized(inputStream, width, width);
			bitmap = Utils.rotateBitmap(bitmap, file.getAbsolutePath());
			if (bitmap != null) {
				final ImageView picView = new ImageView(this);
				picView.setId(imageNumber);
				LayoutParams param = new LayoutParams(width, width);
				param.setMargins(10, 10, 10, 10);
				picView.setBackgroundColor(getResources().getColor(R.color.background_grey));
				picView.setScaleType(ScaleType.CENTER_CROP);
				picView.setLayoutParams(param);
				picView.setPadding(2, 2, 2, 2);
				picView.setImageBitmap(bitmap);
				// The path in the tag is what ShowPictureActivity returns on delete, where it is
				// looked up in imagePath to find the index.
				picView.setTag(file.getPath());
				imagePath.add(file.getPath());
				imageName.add(filename);
				// imageState exists only after the first send attempt; from then on it gets one 0
				// entry per new picture to keep it aligned with imagePath.
				if(imageState!=null){
					imageState.add(0);
				}
				picView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishActivity.this, ShowPictureActivity.class);
						intent.putExtra("boolean", false);
						intent.putExtra("path", picView.getTag().toString());
						startActivityForResult(intent, REQUEST_CODE_DELETE);
					}
				});
				//把选择图片的图标移到最后
				mLlPictures.removeViewAt(imageNumber);
				mLlPictures.addView(picView);
				imageNumber++;
				// After the ninth picture imageNumber is 9, so no new tile is added.
				if(imageNumber <= 8){
					initPictures();
				}
			}	
			// The saved camera path is cleared whether or not a bitmap was made, so a later
			// onCreate does not add the same photo again.
			PreferenceKit.putString(this, "img_path", null);
		} catch (Exception e) {
			// On any failure, such as an unreadable file, both saved camera values are reset and
			// the picture is not added.
			PreferenceKit.putString(this, "img_path", null);
			PreferenceKit.putInt(this, "img_number", 0);
			Logger.e(TAG, "", e);
		}finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException localIOException) {
			}
		}
	}


	@Override
	public void onBackPressed() {
		String content = mEtContent.getText().toString();
		// Unlike the cancel button, this check does not trim, so text made only of spaces still
		// offers the draft dialog here.
		if(!TextUtils.isEmpty(content) && mDraftPosition == -1){
			mDraftDialog.show();
		}
		else{
			finish();
			overridePendingTransition(0, R.anim.edit_button_group_hide);
		}
	}
	
	/**
	 * 选择本地图片
	 */
	private void selectPictureFromLocal() {
		// Before KitKat the picker result is resolved through the MediaStore DATA column under
		// REQUEST_CODE_LOCAL; on KitKat and later through the document id under
		// REQUEST_CODE_LOCAL_KITKAT.
		if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.KITKAT){  
		      Intent intent = new Intent();
		      intent.setType("image/*");
		      // The name is chosen before the picker opens because copyToUploadFile and addPicture
		      // read the filename field when the result arrives.
		      filename = UUID.randomUUID().toString()+".jpg";
		      intent.setAction(Intent.ACTION_GET_CONTENT);
		      startActivityForResult(intent, REQUEST_CODE_LOCAL);  
        }
        else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);  
            intent.addCategory(Intent.CATEGORY_OPENABLE);  
            intent.setType("image/*");    
            filename = UUID.randomUUID().toString()+".jpg";
            startActivityForResult(intent,REQUEST_CODE_LOCAL_KITKAT);  
        }
	}
	
	/**
	 * 照相选择图片
	 */
	private void selectPictureFromCamera() {
		try {
			// The camera writes straight into tempfile through EXTRA_OUTPUT; the path and the
			// picture count are stored first so onCreate can recover the photo.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File file = new File(imgPathString);
			// mkdirs creates the upload folder on first use so the camera has somewhere to write.
			if(!file.exists()){
				 file.mkdirs();
			}
			filename = UUID.randomUUID().toString()+".jpg";
			tempfile = new File(imgPathString+filename);
			PreferenceKit.putString(this, "img_path", imgPathString+filename);
			PreferenceKit.putInt(this, "img_number", imageNumber);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
			
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
			
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Copies the content behind uri into the upload folder under filename.
	 */
	private File copyToUploadFile(Uri uri) throws IOException {
		File dir = new File(imgPathString);
		if(!dir.exists()){
			dir.mkdirs();
		}
		// The copy is named after the current filename field, which selectPictureFromLocal set
		// before launching the picker.
		return Utils.copyToFile(getContentResolver().openInputStream(uri), new File(imgPathString+filename));
	}
	
	@Override
	protected void onDestroy() {
		// Clears the recovery state so a later instance does not pick up an old camera path.
		PreferenceKit.putString(this, "img_path", null);
		PreferenceKit.putInt(this, "img_number", 0);
		super.onDestroy();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, requestCode+"--------------onActivityResult--------------"+resultCode);
		// The POI, delete and login branches are also nested inside this check, so a cancelled
		// result from any request changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			// Only the picture branches set this, which keeps the addPicture call at the end from
			// running for location, delete or login results.
			boolean isFile = false;
			if (requestCode == REQUEST_CODE_CAMERA) {   //照相
				
				// tempfile is null in a recreated instance; that case is handled by the saved path
				// in onCreate instead.
				if(tempfile!=null){
					Uri uri = Uri.fromFile(tempfile);
					file=tempfile;
					isFile = true;
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) {   //本地相册
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// The DATA column gives a filesystem path; any exception, such as a missing
					// column, leaves isFile false so nothing is added.
					Cursor imageCursor = this.managedQuery(uri, proj, null, null,
							null);
					int column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					imageCursor.moveToFirst();
					String imgPath = imageCursor.getString(column_index);
					Logger.d(TAG, "File Path:"+imgPath);
					file = new File(imgPath);
					isFile = true;
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
					isFile = false;
				} 
			}else if(requestCode == REQUEST_CODE_LOCAL_KITKAT){//kitkat 4.4+
				Uri uri = data.getData(); 
		        if (uri == null) {  
		            return;  
		        }
		        try {
		        	String imgPath = ""; 
		            String wholeID = DocumentsContract.getDocumentId(uri);
		            // A media document id has the form "type:id". For "image:42", the part after the
		            // colon, "42", is looked up as a MediaStore _ID. Other documents use an id no row has.
		            String id = "com.android.providers.media.documents".equals(uri.getAuthority())
		            		&& wholeID.contains(":") ? wholeID.split(":")[1] : "-1";
		            String[] column = { MediaStore.Images.Media.DATA };     
		            String sel = MediaStore.Images.Media._ID + "=?";     
		            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		            		column, sel, new String[]{ id }, null);
		            
		            int columnIndex = cursor.getColumnIndex(column[0]);       

		            // If no row matches, imgPath stays empty and the document is copied to the upload folder.
		            if (cursor.moveToFirst()) {
		                imgPath = cursor.getString(columnIndex);  
		            }
		            cursor.close();
		            Logger.d(TAG, "File Path:"+imgPath);
					// A found MediaStore path is used directly; otherwise the document's bytes are
					// copied into the upload folder.
					file = TextUtils.isEmpty(imgPath) ? copyToUploadFile(uri) : new File(imgPath);
					isFile = true;
		        }catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
					isFile = false;
				}		            
		}else if(requestCode==REQUEST_POI){
			if(resultCode==Activity.RESULT_OK){
				String addressSlt =  data.getStringExtra("addressSlt");
				mTvLocation.setText(addressSlt);
			}
		}else if(requestCode==REQUEST_CODE_DELETE){
			String path = data.getStringExtra("path");
			// Pictures sit at the same positions in imagePath and in the container, so one index
			// removes the view and the matching entry in every parallel list.
			int position = imagePath.indexOf(path);
			mLlPictures.removeView(mLlPictures.getChildAt(position));
			imagePath.remove(position);
			imageName.remove(position);
			if(imageState!=null){
				imageState.remove(position);
			}
			imageNumber--;
			// imageNumber is 8 after decrement only if all nine pictures were shown without a
			// tile, so the tile is restored.
			if(imageNumber == 8){
				initPictures();
			}
		}else if(requestCode==REQUEST_LOGIN){
			// Only the user id is refreshed after login; the user presses send again to publish.
			userId=PreferenceKit.getString(this, "user_id");
		}
			// file is a field that can still hold an older value, so isFile decides whether this
			// result added a picture.
			if (file != null && isFile) {
				addPicture();
			}
		}
	}

	private void uploadMessage(){
		// Created once with a 0 for every picture and kept across retries, so pictures already
		// uploaded are skipped when sending again.
		if(imageState==null||imageState.size()==0){
			imageState = new LinkedList<Integer>();
			for (int i = 0; i < imageNumber; i++) {
				imageState.add(0);
			}
		}
		// Any running send task is cancelled before a new one starts, so only one upload sequence
		// runs at a time.
		if(sendMsgTask!=null){
			sendMsgTask.cancel(true);
		}
		sendMsgTask = new SendMessage();
		sendMsgTask.execute();
	}
	
	/**
	 * 得到最终传入后台图片名称
	 * @return
	 */
	private String getFilename() {
		// Joins the names with "%%". For example, [a.jpg, b.jpg] gives "a.jpg%%b.jpg"; with no
		// pictures it returns null, which is passed to commitArticle as is.
		String filename = "";
		int count = imageName.size();
		if(count == 0)
		{
			return null;
		}
		for (int i = 0; i < count; i++) {
			filename += imageName.get(i);
			if(i != count-1){
				filename += "%%";
			}
		}
		return filename;
	}
	
	
	SendMessage sendMsgTask;
	class SendMessage extends AsyncTask<Void, Void, Integer> {
		
		private ProgressDialog mProgressDialog;
		
		public SendMessage(){
			// The dialog is created with the activity as its context and is shown in onPreExecute
			// and dismissed in onPostExecute.
			mProgressDialog = new ProgressDialog(PublishActivity.this);
			mProgressDialog.setMessage(getString(R.string.msg_loading));
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Pictures upload in list order, and the first failure returns
				// CODE_UPLOAD_IMAGE_FAILURE, while earlier successes stay marked 1 for the next
				// attempt.
				if(imageNumber!=0){
					completeImageName = new ArrayList<String>();
					for (int i = 0; i < imageNumber; i++) {
						if(imageState.get(i)==0){
							boolean result = MsgDataCenter.uploadPicture(userId, imageName.get(i), imagePath.get(i));
							if(result){
								imageState.set(i, 1);
							}else{
								return CODE_UPLOAD_IMAGE_FAILURE;  //上传图片失败
							}
						}
						// Every name is collected, including pictures uploaded in an earlier
						// attempt, so the article refers to all current pictures.
						completeImageName.add(imageName.get(i));
					}
					if(imageName.size()!=completeImageName.size())
						return CODE_UPLOAD_IMAGE_FAILURE;
				}				
				// A false result from the commit, or any exception above, ends in
				// CODE_UPLOAD_FAILURE.
				boolean uploadResult = MsgDataCenter.commitArticle(userId, mTvLocation.getText().toString(), getFilename(),
						mEtContent.getText().toString());
				if(uploadResult){
					return CODE_UPLOAD_SUCCESS;
				}
			} catch (Exception e) {
				Logger.e(TAG,e.toString());
			}
			return CODE_UPLOAD_FAILURE;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if(result==CODE_UPLOAD_SUCCESS){
				// A published draft is removed from the saved drafts by its position, and
				// RESULT_OK tells the caller the list changed.
				if (mDraftPosition != -1) {
					DraftsDataCenter.removeDraft(PublishActivity.this, mDraftPosition);
					setResult(Activity.RESULT_OK);
				}
				MyToast.show(R.string.publish_complete);
				PublishActivity.this.finish();	
			}else{
				// On any failure the activity stays open with its content, so send can be pressed
				// again.
				MyToast.show(R.string.publish_failed);
			}
			
		}
		
	}
	
	
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publish_cancel:
				// The cancel button trims the text, so text made only of spaces closes without
				// offering a draft.
				String content = mEtContent.getText().toString().trim();
				
				if (!TextUtils.isEmpty(content) && mDraftPosition == -1) {
					mDraftDialog.show();
				} 
				else {
					PublishActivity.this.finish();
					overridePendingTransition(0, R.anim.edit_button_group_hide);
				}
				break;

			case R.id.publish_send:
				//发布
				String content1 = mEtContent.getText().toString().trim();
				if(TextUtils.isEmpty(content1)){//判断内容是否为空
					mEtContent.setError("请先输入内容!");
				}else{
					PreferenceKit.getBoolean(PublishActivity.this, "forward_sina", false);
					// With no user id, LoginActivity is started, and its result only reloads
					// userId through the REQUEST_LOGIN branch.
					if(StringKit.isNotEmpty(userId)){
						uploadMessage();
					}else{
						Intent intent = new Intent(PublishActivity.this,LoginActivity.class);
						startActivityForResult(intent, REQUEST_LOGIN);
					}
				}
				break;
			case R.id.publish_add_location:
				Intent intent = new Intent(PublishActivity.this,SelectPoiActivity.class);
				// Passes the current latitude and longitude to the POI picker; the chosen address
				// comes back through the REQUEST_POI branch.
				intent.putExtra("lat1E6", MyApplication.getMyLocation().getLatitudeE6());
				intent.putExtra("lon1E6", MyApplication.getMyLocation().getLongitudeE6());
				startActivityForResult(intent, REQUEST_POI);
				break;
			}
		}
	};

}
