/*
 * Shows one movie's details: onCreate takes the id and name from the intent, init binds the views,
 * hides the main layout and starts GetMovieDetailTask, and onPostExecute fills the fields and
 * reveals the layout once the service returns a movie. divideIcon splits the movie's thumbnail
 * urls and records their count in iconNumber, which decides how many of the five small image views
 * addPic loads. Tapping the thumbnail strip opens MoviePicList with the loaded movie.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.data.MovieServiceCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

public class MovieDetailActivity extends BackActivity {
	
	private Movie mMovieDetail;
	
	private String movieNameStr;
	private String movieId;
	private ImageView posterImage;
	private TextView movieNameText;
	
	private TextView movieGrade;
	private TextView movieDate;
	private TextView movieCountry;
	private TextView movieType;
	private TextView movieIntroduction;
	
	private ImageView smallPic1;
	private ImageView smallPic2;
	private ImageView smallPic3;
	private ImageView smallPic4;
	private ImageView smallPic5;
	
	/**
	 * Thumbnail urls from the latest divideIcon call; iconNumber holds their count, and both must
	 * be set before addPic runs.
	 */
	private String[] iconImage = null;
	private int iconNumber;
	
	private LinearLayout imageListLayout;
	
	private LinearLayout mMainLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.movie_detail);
		
		movieId = getIntent().getStringExtra("com.garviDor.suzhou001.movie_id");
		movieNameStr = getIntent().getStringExtra("com.garviDor.suzhou001.movie_name");
		
		setTitle(movieNameStr);
		
		init();
	}
	
	private void init() {
		mMainLayout = (LinearLayout) findViewById(R.id.movie_detail_main);
		// Stays hidden until the detail task succeeds, so unfilled fields are not shown.
		mMainLayout.setVisibility(View.INVISIBLE);
		
		posterImage = (ImageView) findViewById(R.id.movie_pic_large);
		movieNameText = (TextView) findViewById(R.id.movie_detail_name);
		
		movieGrade = (TextView) findViewById(R.id.movie_detail_grade);
		movieDate = (TextView) findViewById(R.id.movie_detail_date_time);
		movieCountry = (TextView) findViewById(R.id.movie_detail_country);
		movieType = (TextView) findViewById(R.id.movie_detail_type);
		movieIntroduction = (TextView) findViewById(R.id.movie_detail_intro);
		
		smallPic1 = (ImageView) findViewById(R.id.small_pic1);
		smallPic2 = (ImageView) findViewById(R.id.small_pic2);
		smallPic3 = (ImageView) findViewById(R.id.small_pic3);
		smallPic4 = (ImageView) findViewById(R.id.small_pic4);
		smallPic5 = (ImageView) findViewById(R.id.small_pic5);
		
		imageListLayout = (LinearLayout) findViewById(R.id.movie_detail_imglist);
		imageListLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MovieDetailActivity.this, MoviePicList.class);
				// Passes the movie stored by onPostExecute at the time of the click.
				intent.putExtra("com.garviDor.suzhou001.movie_detail", mMovieDetail);
				startActivity(intent);
			}
		});
		
		new GetMovieDetailTask(movieId).execute();
	}
	
	/**
	 * Loads the url at index into the given view; a null drawable shows the icon_news_pic
	 * placeholder, and a non-null one is cast to BitmapDrawable to take its bitmap.
	 */
	private void loadPic(ImageView imageView, int index) {
		final ImageView picView = imageView;
		String	eurl = YLPrivateEncode.encode(iconImage[index]);
		
		ImageCache.load(iconImage[index], eurl, new ImageCache.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (picView != null && imageDrawable != null) {
					BitmapDrawable bd = (BitmapDrawable) imageDrawable;
					Bitmap bm = bd.getBitmap();
					picView.setImageBitmap(bm);
				} else {
					picView.setImageResource(R.drawable.icon_news_pic);
				}
			}
		});
	}
	
	private void addPic() {
			
		// Slot i is filled from url i only when more than i urls exist, e.g. three urls fill
		// smallPic1 to smallPic3 and leave the last two untouched; urls past the fifth are not
		// shown.
		if(iconNumber > 0){
			loadPic(smallPic1, 0);
		}
		
		if(iconNumber > 1){
			loadPic(smallPic2,1);
		}
		
		if(iconNumber > 2){
			loadPic(smallPic3,2);
		}
		
		if(iconNumber > 3){
			loadPic(smallPic4,3);
		}
		
		if(iconNumber > 4){
			loadPic(smallPic5,4);
		}	
	}
	
	class GetMovieDetailTask extends AsyncTask<Void, Void, Movie> {

		private String movieId;
		
		public GetMovieDetailTask(String movieId) {
			this.movieId = movieId;
		}
		
		@Override
		protected Movie doInBackground(Void... params) {
			Movie movie = null;
			try {
				// Any exception is logged and becomes a null result, which onPostExecute reports
				// with a toast.
				movie = MovieServiceCenter.getMovieDetail(movieId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return movie;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgress();
			mMainLayout.setVisibility(View.INVISIBLE);
		}
		
		@Override
		protected void onPostExecute(Movie result) {
			hideProgress();
			
			if (null != result) {
				mMainLayout.setVisibility(View.VISIBLE);
				mMovieDetail = result;
				
				String url = mMovieDetail.getMoviePosterPictures();
				String eurl = YLPrivateEncode.encode(url);
				
				ImageCache.load(url, eurl, new ImageCache.ImageCallback() {

		       		 @Override
		       		 public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		       			posterImage.setImageDrawable(imageDrawable);
		       		}
		   		});
				
				movieNameText.setText("导演：" + mMovieDetail.getMovieDirector());
				
				// Star and category values use "%%" as a separator and are shown with slashes,
				// e.g. "A%%B" becomes "A/B".
				movieGrade.setText("主演：" + mMovieDetail.getMovieStar().replace("%%", "/"));
				movieDate.setText(mMovieDetail.getMovieReleaseTime() + " " + mMovieDetail.getMovieDuration()+"(中国大陆)");
				movieCountry.setText(mMovieDetail.getMovieNation());
				movieType.setText(mMovieDetail.getMovieCategory().replace("%%", "/"));
				movieIntroduction.setText(mMovieDetail.getMovieIntroduction());
				
				// Must run before addPic, which reads the iconImage and iconNumber set here.
				iconImage = divideIcon(mMovieDetail.getMovieIconPictures());
				addPic();
				
			} else {
				MyToast.show(R.string.get_movie_detail_fail);
			}
		}
	}
	
	public String[] divideIcon(String imageUrlList) {
		
		// The pattern has no regex metacharacters, so split cuts at each literal "%%" and drops
		// trailing empty pieces.
		String[] imageAddress = imageUrlList.split("%%");
		iconNumber = imageAddress.length;

		return imageAddress;
	}
	
}
