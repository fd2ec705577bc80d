/*
 * Full-screen, swipeable viewer for a list of picture URLs passed in by intent, starting at a
 * given index, with a page counter, a save button and top and bottom bars that fade on tap.
 * getImageList reads the URLs and builds ImagePagerAdapter, which inflates one zoomable page per
 * URL and fills it asynchronously through ImageCache. The adapter holds the activity only weakly
 * and reaches back into its bars and animations when a page is tapped. Saving loads the current
 * picture again through ImageCache and writes its bitmap into the system media store.
 */
package com.garviDor.suzhou001.ui.movie;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.encode.MD5;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.polites.android.GestureImageView;

import java.lang.ref.WeakReference;

public class MoviePicAlbum extends Activity {

	private final String TAG = this.getClass().getSimpleName();
	private Button mBtnBack;
	private Button mBtnSave;
	/**
	 * Null until getImageList finds a "picture_list" extra. The counter listener and the save
	 * button both check it before use.
	 */
	private String[] mImageList = null;
	private ImagePagerAdapter mAdapter = null;

	private TextView tvName, tvCount;
	private TextView tvDesc;
	private ProgressBar progressBar;

	private ViewPager viewPager;
	
	Animation animFadeIn;

	Animation animFadeOut;

	View bottomBar, topBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_pic_album);

		initViews();
		
		// The animations are loaded in onCreate before the user can tap any page.
		animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		
		// Called last because it uses viewPager and tvCount, which initViews sets up.
		getImageList();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.sightimage_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mImageList != null) {
					// Pages are zero-based and the counter is one-based, so page 2 of 5 reads "3 /
					// 5".
					tvCount.setText(String.valueOf(position + 1) + " / " + mImageList.length);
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

		bottomBar = findViewById(R.id.sightimage_bottom);
		topBar = findViewById(R.id.sightimage_top);

		tvName = (TextView) findViewById(R.id.sightimage_name_text);
		tvCount = (TextView) findViewById(R.id.sightimage_count_text);
		tvDesc = (TextView) findViewById(R.id.sightimage_desc_text);
		mBtnBack = (Button) findViewById(R.id.sightimage_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnSave= (Button) findViewById(R.id.sightimage_save);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// There is nothing to save until a picture list has arrived.
				if (mImageList == null) {
					return;
				}
				int position = viewPager.getCurrentItem();
				final ContentResolver cr = getContentResolver();
				final String url = mImageList[position];
				String eurl = NsbYLPrivateEncode.encode(mImageList[position]);
				ImageCache.load(url, eurl, new ImageCache.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// The cast requires ImageCache to hand back a BitmapDrawable.
						BitmapDrawable bd = (BitmapDrawable) imageDrawable; 
						Bitmap bitmap = bd.getBitmap();
						// The picture is stored with the MD5 of its URL as its title. A null
						// return means the insert failed, and the scan and the success toast are
						// skipped.
						if (MediaStore.Images.Media.insertImage(cr, bitmap, MD5.encode(url), "") == null) {
							return;
						}
						// Asks the media scanner to index the DCIM directory as JPEG so that
						// gallery apps pick up the new picture.
						MediaScannerConnection.scanFile(MoviePicAlbum.this, new String[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() }, new String[] { "image/jpeg" }, null);
						MyToast.show(R.string.save_image_success_in_dcim);
					}
				});
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void getImageList() {
		// getExtras() must be non-null here, so the caller has to attach extras to the intent.
		String[] list = getIntent().getExtras().getStringArray("picture_list");
		if (list != null) {
			mImageList = list;
			mAdapter = new ImagePagerAdapter(this, mImageList);
			viewPager.setAdapter(mAdapter);
			if (mImageList != null) {
				// The counter starts at "1 / n" because the pager opens on page 0. If the start
				// index differs, setCurrentItem below fires onPageSelected, which updates the
				// counter.
				tvCount.setText("1" + " / " + mImageList.length);
			}
			int position = getIntent().getExtras().getInt("picture_position");
			// An out-of-range start index falls back to the first page, so index 5 with 3 pictures
			// opens on picture 1.
			if (position >= list.length || position < 0) {
				position = 0;
			}
			viewPager.setCurrentItem(position);
		} else {
			MyToast.show(getString(R.string.message_sight_image_failed));
		}
	}

	/**
	 * Static and holding the activity through a WeakReference, so the pages don't keep the
	 * activity reachable after it finishes.
	 */
	static class ImagePagerAdapter extends PagerAdapter {

		WeakReference<MoviePicAlbum> mReference;
		private String[] mImageList = null;

		public ImagePagerAdapter(MoviePicAlbum activity, String[] list) {
			mReference = new WeakReference<MoviePicAlbum>(activity);
			mImageList = list;
		}

		@Override
		public int getCount() {
			return mImageList != null ? mImageList.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MoviePicAlbum activity = mReference.get();
			final ViewGroup pager = container;

			View view = LayoutInflater.from(activity).inflate(R.layout.sightimage_item, null);

			// Tapping the page toggles the top and bottom bars through onClick below.
			view.setOnClickListener(onClick);

			final GestureImageView iv = (GestureImageView) view.findViewById(R.id.sightimage_image);
			iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					float scaledHeight = iv.getScaledHeight();
					float height = iv.getHeight();
					float scaledWidth = iv.getScaledWidth();
					float width = iv.getWidth();

					// When zoomed in, the pager is usually barred from intercepting, so a
					// horizontal drag pans the image instead of flipping pages. Example: at scale
					// 2 over a starting scale of 1, a 1440-wide image in a 720-wide view blocks
					// paging. If the zoomed image still fits the width but is taller than the
					// view, the pager may intercept again. At the starting scale the pager can
					// always swipe.
					if (iv.getScale() > iv.getStartingScale()) {

						if (scaledWidth <= width && scaledHeight > height) {
							pager.requestDisallowInterceptTouchEvent(false);
						} else {
							pager.requestDisallowInterceptTouchEvent(true);
						}
					} else {
						pager.requestDisallowInterceptTouchEvent(false);
					}

					// Returning true marks every touch as consumed by this listener.
					return true;
				}
			});
			TextView t_desc = (TextView) view.findViewById(R.id.sightimage_item_text);
			// The per-item caption is not used in this viewer and is always hidden.
			t_desc.setVisibility(View.GONE);
			final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar_small);
			// A null entry leaves the page showing only its spinner.
			if (mImageList[position] != null) {
				String url = mImageList[position];
				String imageUrl = YLPrivateEncode.encode(mImageList[position]);
				ImageCache.load(url, imageUrl, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						iv.setImageDrawable(imageDrawable);
						// The spinner is hidden only once a drawable arrives.
						pb.setVisibility(View.GONE);
					}
				});
			}

			container.addView(view);
			return view;
		}

		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoviePicAlbum activity = mReference.get();
				// The activity is held weakly and may already be gone, in which case a tap does
				// nothing.
				if (activity != null) {
					// isShown picks the direction. Visible bars fade out and become INVISIBLE,
					// which keeps their layout space, and hidden bars fade back in.
					if (activity.bottomBar.isShown()) {
						activity.bottomBar.startAnimation(activity.animFadeOut);
						activity.bottomBar.setVisibility(View.INVISIBLE);

						activity.topBar.startAnimation(activity.animFadeOut);
						activity.topBar.setVisibility(View.INVISIBLE);
					} else {
						activity.bottomBar.startAnimation(activity.animFadeIn);
						activity.bottomBar.setVisibility(View.VISIBLE);

						activity.topBar.startAnimation(activity.animFadeIn);
						activity.topBar.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}
}
