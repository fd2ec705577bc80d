/*
 * Full-screen swipeable image viewer that picks one of three sources from the launching intent: a
 * "%%"-separated paper image string, the big-picture list of a serialized SrMessage, or a single
 * local file path. Each source becomes a list of image strings handed to the static pager adapter.
 * The adapter loads every page either through ImageLoader or by decoding a local file, depending
 * on the shared static isAlbum flag. Save reloads the current image through ImageCache and inserts
 * it into the media store. Delete asks for confirmation, then hands the local path back as the
 * activity result.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.encode.MD5;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.utils.ImageUtil;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.polites.android.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowPictureActivity extends Activity {
	private ViewPager viewPager;
	private final String TAG = getClass().getSimpleName();
	private ProgressBar progressBar;
	private TextView tvName;
	private TextView tvCount;
	private TextView tvDesc;
	private Button mBtnBack, mBtnSave, mBtnDelete;
	private List<String> mImageList = null;
	private ImagePagerAdapter mAdapter = null;

	private SrMessage message;

	/**
	 * Page index read from the "position" extra at start, then overwritten with the visible page
	 * when saving.
	 */
	private int position;

	/**
	 * Static so the static pager adapter can read it when choosing network or local-file loading.
	 * loadData sets it from the intent, and paper mode sets it to true.
	 */
	private static boolean isAlbum = true;

	/**
	 * Set only in local-file mode and returned by delete; stays null in the other modes.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_picture_activity);

		initViews();
		String paperImgStr = getIntent().getStringExtra("paper_img_list");
		if (StringKit.isNotEmpty(paperImgStr)) {
			loadDataForPaper(paperImgStr);
		} else {
			loadData();
		}
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.sightimage_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mImageList != null) {
					tvCount.setText(String.valueOf(position + 1) + " / " + mImageList.size());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvName = (TextView) findViewById(R.id.sightimage_name_text);
		tvCount = (TextView) findViewById(R.id.sightimage_count_text);
		tvDesc = (TextView) findViewById(R.id.sightimage_desc_text);
		mBtnBack = (Button) findViewById(R.id.sightimage_back);
		mBtnSave = (Button) findViewById(R.id.sightimage_save);
		mBtnDelete = (Button) findViewById(R.id.sightimage_delete);
		mBtnBack.setOnClickListener(onClick);
		mBtnSave.setOnClickListener(onClick);
		mBtnDelete.setOnClickListener(onClick);
	}

	/**
	 * Forces isAlbum to true so the adapter loads pages through ImageLoader. getInt yields 0 when
	 * "position" is absent, opening the first page.
	 */
	private void loadDataForPaper(String paperImgStr){
		isAlbum = true;
		mImageList = parseStringList(paperImgStr);
		mAdapter = new ImagePagerAdapter(this, mImageList);
		viewPager.setAdapter(mAdapter);
		tvCount.setText("1 / " + mImageList.size());
		position = this.getIntent().getExtras().getInt("position");
		viewPager.setCurrentItem(position);
		progressBar.setVisibility(View.GONE);
		tvName.setText("查看大图");
	}
	
	/**
	 * Returns null for empty input. "a.jpg%%b.jpg" gives [a.jpg, b.jpg], and a string without "%%"
	 * gives a one-element list. The split branch returns a fixed-size Arrays.asList view, and
	 * String.split drops trailing empty entries, so "a%%" gives just [a].
	 */
	public List<String> parseStringList(String images) {
		List<String> list = null;
		if (StringKit.isNotEmpty(images)) {
			list = new ArrayList<String>();
			if (images.contains("%%")) {
				String[] imgs = images.split("%%");
				list = Arrays.asList(imgs);
			} else {
				list.add(images);
			}
		}
		return list;
	}
	
	/**
	 * The "boolean" extra defaults to true, so a missing flag means album mode, which requires a
	 * "srmessage" extra. Local mode shows one page, hides save with INVISIBLE so the layout keeps
	 * its space, and shows delete.
	 */
	private void loadData() {
		isAlbum = getIntent().getBooleanExtra("boolean", true);
		if (isAlbum) {
			message = (SrMessage) getIntent().getSerializableExtra("srmessage");
			mImageList = message.getBigPictureList();
			mAdapter = new ImagePagerAdapter(this, mImageList);
			viewPager.setAdapter(mAdapter);
			tvCount.setText("1 / " + mImageList.size());
			position = this.getIntent().getExtras().getInt("position");
			viewPager.setCurrentItem(position);
			progressBar.setVisibility(View.GONE);
			tvName.setText(message.getUserName());
		} else {
			path = this.getIntent().getStringExtra("path");
			mImageList = new ArrayList<String>();
			mImageList.add(path);
			mAdapter = new ImagePagerAdapter(this, mImageList);
			viewPager.setAdapter(mAdapter);
			tvCount.setText("1 / " + mImageList.size());
			progressBar.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.INVISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sightimage_back:
				finish();
				break;
			case R.id.sightimage_save:
				// Read at click time so the save targets the page currently on screen, not the
				// page the viewer opened on.
				position = viewPager.getCurrentItem();
				final ContentResolver cr = getContentResolver();
				final String url = mImageList.get(position);
				final String eurl = NsbYLPrivateEncode.encode(url);
				// The callback casts the drawable to BitmapDrawable before extracting the bitmap
				// to insert.
				ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						BitmapDrawable bd = (BitmapDrawable) imageDrawable;
						Bitmap bitmap = bd.getBitmap();

						// 保存到系统图库
						if (MediaStore.Images.Media.insertImage(cr, bitmap, MD5.encode(url), "") == null) {
							// A null result means the media store insert failed, so neither the
							// scan broadcast nor the success toast happens.
							return;
						}

						// Asks the media scanner to scan external storage so the new gallery entry
						// appears.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

						MyToast.show(R.string.save_image_success);
					}
				});

				break;
			case R.id.sightimage_delete:
				// The activity does not delete anything itself. Confirming returns RESULT_OK with
				// the path extra for the caller to act on, while cancelling just closes the
				// dialog.
				new AlertDialog.Builder(ShowPictureActivity.this).setTitle("提示").setMessage("是否确定删除?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						intent.putExtra("path", path);
						setResult(RESULT_OK, intent);

						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
				break;
			}
		}
	};

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Static class, so it reaches the activity's state only through the static isAlbum flag and
	 * the list reference passed in, which it shares with the activity.
	 */
	static class ImagePagerAdapter extends PagerAdapter {
		private List<String> mImageList = null;
		private Context context;

		public ImagePagerAdapter(Context context, List<String> list) {
			mImageList = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages instead of failing.
			return (mImageList != null ? mImageList.size() : 0);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.show_picture_item, null);
			final ViewGroup pager = container;
			final GestureImageView iv = (GestureImageView) view.findViewById(R.id.sightimage_image);
			// 图片放大时由图片处理横向滑动，否则交给 ViewPager 翻页
			iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// When zoomed past the starting scale, the pager may intercept only if the
					// image fits the width but overflows the height. Example: scale 2, scaled
					// width 1440 against width 720, so interception is disallowed and horizontal
					// drags pan the image. At starting scale, swipes turn pages.
					float scaledHeight = iv.getScaledHeight();
					float height = iv.getHeight();
					float scaledWidth = iv.getScaledWidth();
					float width = iv.getWidth();
					if (iv.getScale() > iv.getStartingScale()) {
						if (scaledWidth <= width && scaledHeight > height) {
							pager.requestDisallowInterceptTouchEvent(false);
						} else {
							pager.requestDisallowInterceptTouchEvent(true);
						}
					} else {
						pager.requestDisallowInterceptTouchEvent(false);
					}
					// Consuming every event keeps the gesture stream on this view.
					return true;
				}
			});
			TextView tvDesc = (TextView) view.findViewById(R.id.sightimage_item_text);
			tvDesc.setVisibility(View.GONE);
			final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar_small);

			// A null entry starts no load, and its small progress bar is never hidden here.
			if (mImageList.get(position) != null) {
				String imageUrl = mImageList.get(position);
				String eurl = NsbYLPrivateEncode.encode(imageUrl);
				// isAlbum is read when each page is created, so it reflects whichever mode the
				// activity last set.
				if (isAlbum) {
					ImageLoader.getInstance().displayImage(imageUrl, eurl, iv, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// The small spinner is hidden on every finishing outcome: failure,
							// completion or cancellation.
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							pb.setVisibility(View.GONE);
						}
					});
				} else {
					// A missing file leaves the page blank with its spinner showing. Otherwise
					// ImageUtil decodes a reduced bitmap, Utils.rotateBitmap adjusts it using the
					// file path, and the result is shown directly.
					File file = new File(imageUrl);
					if(file.exists()){
						Bitmap bitmap = ImageUtil.compressBitmap(imageUrl, 400);
						bitmap = Utils.rotateBitmap(bitmap, file.getAbsolutePath());
						iv.setImageBitmap(bitmap);
						pb.setVisibility(View.GONE);
					}
				}

			}

			// The page must be attached before it is returned, because destroyItem later removes
			// this same view from the container.
			container.addView(view);
			return view;
		}
	}
}
