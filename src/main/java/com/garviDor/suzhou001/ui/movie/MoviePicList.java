/*
 * Shows a grid of thumbnail pictures for one movie and opens the full-size album at the tapped
 * picture. onCreate reads a Movie from the intent and splits its small and large picture strings
 * into arrays with divideList. AppsAdapter shows the small pictures, and each tap passes the whole
 * large array plus the tapped position to MoviePicAlbum. Without the Movie extra the grid gets no
 * adapter.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

public class MoviePicList extends BackActivity {

	private GridView mGrid;
	private String[] largeImage = null;
	private String[] smallImage = null;
	/**
	 * Overwritten by each divideList call, so it holds the count from the last split, which the
	 * grid reports as its item count.
	 */
	private int imageNumber;
	private Movie mMovieDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_pic_list);
		setTitle(R.string.movie_pic_title);
		mMovieDetail = (Movie) getIntent().getSerializableExtra("com.garviDor.suzhou001.movie_detail");
		if(mMovieDetail != null) {
			largeImage = divideList(mMovieDetail.getMovieLargePictures());
			// Running this split second leaves imageNumber at the small-picture count that
			// AppsAdapter.getCount returns.
			smallImage = divideList(mMovieDetail.getMovieSmallPictures());
			mGrid = (GridView) findViewById(R.id.movie_pic_gridview);
			mGrid.setAdapter(new AppsAdapter());
			mGrid.setOnItemClickListener(onItemClick);
		}
		
	}

	/**
	 * 将图片地址拆分保持到 String 数组中
	 * 
	 * @param imageUrlList 图片地址列表，图片地址之间用 %% 分隔
	 */
	public String[] divideList(String imageUrlList) {
		// split takes a regex, and "%%" contains no special characters, so "a%%b%%c" yields three
		// URLs. Trailing empty pieces are dropped by String.split.
		String[] imageAddress = imageUrlList.split("%%");
		imageNumber = imageAddress.length;
		return imageAddress;
	}

	public class AppsAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return imageNumber;
		}

		@Override
		public final Object getItem(int position) {
			return smallImage[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView i = (convertView == null) ? new ImageView(MoviePicList.this) : (ImageView)convertView;
			i.setAdjustViewBounds(true);
			// Clears the old bitmap so a recycled view doesn't show the previous thumbnail while
			// the new one loads.
			i.setImageBitmap(null);
			final String url = smallImage[position];
			// The tag records which URL this view is currently waiting for, and the callback
			// compares against it.
			i.setTag(url);
			String eurl = YLPrivateEncode.encode(url);
			ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
                       
                      @Override
                     public void imageLoaded(Drawable imageDrawable, String imageUrl) {

				        // A view since reused for another thumbnail is left alone.
				        if (!url.equals(i.getTag())) {
					       return;
				        }

				        if (i != null && imageDrawable != null) {
					 // 把获取到的Drawable对象进行处理
					       BitmapDrawable bd = (BitmapDrawable) imageDrawable;
					       Bitmap bm = (Bitmap) bd.getBitmap();
					       // The thumbnail is scaled through ImageUtil.zoomBitmap before it is
					       // shown.
					       i.setImageBitmap(ImageUtil.zoomBitmap(bm));
				    } else {
					      // A placeholder is shown when no drawable arrives.
					      i.setImageResource(R.drawable.icon_news_pic);
				    }
			}

		});
			i.setPadding(10, 0, 10, 0);
			return i;
		}
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try{
				Intent showBigImage = new Intent(MoviePicList.this, MoviePicAlbum.class);
				showBigImage.putExtra("picture_list", largeImage);
				// The grid position doubles as the start index into largeImage, and MoviePicAlbum
				// falls back to the first picture if it is out of range.
				showBigImage.putExtra("picture_position", position);
				startActivity(showBigImage);
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};
}
