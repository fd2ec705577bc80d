/*
 * Shows one cinema's details and, for a chosen movie, its showtimes. onCreate reads the Cinema
 * extra, and initView wires the listeners and starts GetMoviesByCinemaTask for today's date. That
 * task converts the cinema's coordinates into gp, fetches the movie list, builds the poster strip
 * through addMovies and then starts GetMoviesScheduleTask for the first movie. The schedule task
 * splits the showtimes into today and tomorrow lists, which the two radio buttons swap into the
 * adapter without another request. The current movie id and name are shared state: the first
 * result sets them, a poster click replaces them, and the movie name click reads them.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.MapKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Cinema;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.bean.MovieSchedule;
import com.garviDor.suzhou001.data.MovieServiceCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows one cinema taken from the intent extra "com.garviDor.suzhou001.cinema". It has a strip
 * of movie posters and, for the selected movie, its showtimes split into a today tab and a
 * tomorrow tab.
 */
public class CinemaDetailActivity extends BackActivity {
	/**
	 * Tag passed to every Logger.e call in this class.
	 */
	private final String TAG = getClass().getSimpleName();

	private Cinema mCinema;

	private LinearLayout mCinemaMain;

	private TextView mCinemaAddr;

	private ImageView mGetloction;
	/**
	 * Written in GetMoviesByCinemaTask.doInBackground and read by the location click listener; it
	 * stays null until a coordinate conversion succeeds.
	 */
	private GeoPoint gp;
	
	private ImageView mCall;

	/**
	 * Filled by addMovies in mMovieList order, so entry j holds the poster whose tag is j; the
	 * poster click listener walks it to clear the other selection marks.
	 */
	private List<ImageView> imageViewList;
	private LinearLayout mMoviesLayout;

	private TextView mMovieName;
	private MovieScheduleAdapter mAdapter;
	private GridView mGridView;
	private ProgressBar mSchedulePb;

	private RadioButton mToday;
	private RadioButton mTomorrow;

	/**
	 * These stay null until GetMoviesByCinemaTask returns a non-empty list, so a click on the
	 * movie name before that sends null extras.
	 */
	private String mCurrentMovieId;
	private String mCurrentMovieName;
	private String mCurrentCinemaId;
	private String mCurrentCinemaPhone;


	/**
	 * Null until the first schedule load ends; dateclick hands whichever list is current to the
	 * adapter without checking.
	 */
	private List<MovieSchedule> mScheduleListToday = null;
	private List<MovieSchedule> mScheduleListTomorrow = null;

	private List<Movie> mMovieList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_cinema_detail);
		// The extra must be present and must be a Cinema, because the next lines call its getters
		// directly.
		mCinema = (Cinema) getIntent().getSerializableExtra(
				"com.garviDor.suzhou001.cinema");
		setTitle(mCinema.getCinemaName());
		mCurrentCinemaId = mCinema.getCinemaID();
		mCurrentCinemaPhone = mCinema.getCinemaPhone();
		initView();
	}

	private void initView() {
		mCinemaMain = (LinearLayout) findViewById(R.id.cinema_detail_main);
		mCinemaAddr = (TextView) findViewById(R.id.cinema_detail_addr);
		mCinemaAddr.setText(mCinema.getCinemaAddress());
		imageViewList = new ArrayList<ImageView>();
		mGetloction = (ImageView) findViewById(R.id.get_cinema_location);
		mGetloction
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// While gp is null (conversion not finished or failed), the click does
						// nothing.
						if (gp != null) {
							Intent intent = new Intent(CinemaDetailActivity.this,
									CinemaMapActivity.class);
							// Coordinates travel as integer microdegree values from GeoPoint, not
							// as doubles.
							intent.putExtra("com.garviDor.suzhou001.cinema_lat", gp.getLatitudeE6());
							intent.putExtra("com.garviDor.suzhou001.cinema_lon", gp.getLongitudeE6());
							startActivity(intent);
						}
					}
				});
		mMoviesLayout = (LinearLayout) findViewById(R.id.cinema_movie_list);
		mMovieName = (TextView) findViewById(R.id.cinema_movie_name);
		mMovieName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CinemaDetailActivity.this,
						MovieDetailActivity.class);
				intent.putExtra("com.garviDor.suzhou001.movie_id", mCurrentMovieId);
				intent.putExtra("com.garviDor.suzhou001.movie_name", mCurrentMovieName);
				startActivity(intent);
			}
		});
		mCall = (ImageView)findViewById(R.id.cinema_tel);
		mCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.callCinemaService(CinemaDetailActivity.this, mCurrentCinemaPhone);
			}
		});

		mToday = (RadioButton) findViewById(R.id.cinema_today);
		mTomorrow = (RadioButton) findViewById(R.id.cinema_tomorrow);
		// Today is checked before any data arrives, so the tab matches the list that
		// GetMoviesScheduleTask later loads first.
		mToday.setChecked(true);
		mToday.setOnClickListener(dateclick);
		mTomorrow.setOnClickListener(dateclick);

		mGridView = (GridView) findViewById(R.id.schedule_list);
		mAdapter = new MovieScheduleAdapter(this);
		mGridView.setAdapter(mAdapter);

		mSchedulePb = (ProgressBar) findViewById(R.id.schedule_pb);

		Date date = new Date();
		// The movie list request is always for today's date; the tomorrow tab comes from the
		// schedule request instead.
		String today = Utils.getSimpleDateStr(date);
		new GetMoviesByCinemaTask(today, mCurrentCinemaId).execute();
	}

	/**
	 * Switches tabs by swapping the cached lists into the adapter; no network request is made.
	 */
	View.OnClickListener dateclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cinema_today:
				mAdapter.setScheduleList(mScheduleListToday);
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.cinema_tomorrow:
				mAdapter.setScheduleList(mScheduleListTomorrow);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	class GetMoviesByCinemaTask extends AsyncTask<Void, Void, List<Movie>> {
		private String date;
		private String cinemaId;

		public GetMoviesByCinemaTask(String date, String cinemaId) {
			this.date = date;
			this.cinemaId = cinemaId;
		}

		@Override
		protected List<Movie> doInBackground(Void... params) {
			List<Movie> list = null;

			try {
				// The conversion has its own try block. If either coordinate does not parse, gp
				// stays null and the movie request still runs.
				gp = MapKit.googleConvertToBaiduCoord(Double.parseDouble(
						mCinema.getCinemaLatitude()), Double.parseDouble(mCinema.getCinemaLongitude()));
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			try {
				// A failure here leaves list null, which onPostExecute treats the same as an empty
				// result.
				list = MovieServiceCenter.getAllMovieByCinema(cinemaId, date);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(List<Movie> result) {
			hideProgress();
			// A null or empty result hides the whole cinema layout and shows a failure toast.
			if (result != null && result.size() > 0) {
				mCinemaMain.setVisibility(View.VISIBLE);
				mMovieList = result;
				addMovies();
				// The first movie becomes the default selection, matching the mark that addMovies
				// puts on poster index 0.
				mMovieName.setText(result.get(0).getMovieName());
				mCurrentMovieId = mMovieList.get(0).getMovieId();
				mCurrentMovieName = mMovieList.get(0).getMovieName();
				// The schedule load is chained here, so showtimes are requested only after a movie
				// id is known.
				new GetMoviesScheduleTask(mCurrentMovieId, mCurrentCinemaId)
						.execute();
			} else {

				mCinemaMain.setVisibility(View.GONE);
				MyToast.show(R.string.get_movie_play_list_fail);
			}
		}
	}

	/**
	 * Builds one 150 by 200 pixel ImageView per movie, with 10-pixel left and top margins. The
	 * poster goes into the view's background, which leaves the foreground image free for the
	 * selection mark.
	 */
	private void addMovies() {
		mMoviesLayout.removeAllViews();
		for (int i = 0; i < mMovieList.size(); i++) {
			final ImageView picView = new ImageView(this);
			final String movieName = mMovieList.get(i).getMovieName();
			// The list index is stored as the tag; the click listener reads it back to find the
			// movie and to skip that entry when clearing marks.
			picView.setTag(i);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					150, 200);
			param.setMargins(10, 10, 0, 0);
			picView.setLayoutParams(param);
			picView.setAdjustViewBounds(true);
			try {
				String picUrl = mMovieList.get(i).getMoviePosterPictures();
				String eurl = YLPrivateEncode.encode(picUrl);
				// ImageCache.load receives both the raw poster URL and its YLPrivateEncode.encode
				// form.
				ImageCache.load(picUrl, eurl,
						new ImageCache.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (picView != null && imageDrawable != null) {
									picView.setBackgroundDrawable(imageDrawable);
								} else {
									// With no drawable, the placeholder is set as the foreground
									// image rather than the background.
									picView.setImageResource(R.drawable.icon_news_pic);
								}
							}
						});
				// Index 0 is marked, in line with the default movie chosen in
				// GetMoviesByCinemaTask.onPostExecute.
				if(i ==0){
					picView.setImageResource(R.drawable.cinema_mark);
				}
				imageViewList.add(picView);
				picView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							ImageView image = (ImageView) v;
							// For example, clicking the third poster reads tag 2; that poster gets
							// the mark, and entries 0, 1 and any after 2 are cleared to
							// transparent.
							int id = (Integer) image.getTag();
							picView.setImageResource(R.drawable.cinema_mark);
							for(int j = 0;j<imageViewList.size();j++){
								if(j!=id){
									imageViewList.get(j).setImageResource(R.color.transparent);
								}
							}
							mCurrentMovieName = movieName;
							mMovieName.setText(movieName);
							mCurrentMovieId = mMovieList.get(id).getMovieId();
							// Each click starts a new schedule task and earlier ones keep running,
							// so whichever finishes last fills the lists.
							new GetMoviesScheduleTask(mCurrentMovieId,
									mCurrentCinemaId).execute();
						} catch (Exception e) {

							Logger.e(TAG, "error to show big image.", e);
						}
					}
				});

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			// The view is added even when loading or listener setup threw above, so the strip
			// keeps one slot per movie.
			mMoviesLayout.addView(picView);
		}
	}

	class GetMoviesScheduleTask extends
			AsyncTask<Void, Void, List<MovieSchedule>> {
		private String movieId;
		private String cinemaId;

		public GetMoviesScheduleTask(String movieId, String cinemaId) {
			this.movieId = movieId;
			this.cinemaId = cinemaId;
		}

		@Override
		protected List<MovieSchedule> doInBackground(Void... params) {
			List<MovieSchedule> list = null;
			try {
				// The request carries only the cinema and movie ids; the split by day happens in
				// onPostExecute.
				list = MovieServiceCenter.getMovieSchedule(cinemaId, movieId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSchedulePb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<MovieSchedule> result) {
			mSchedulePb.setVisibility(View.GONE);
			if (result != null && result.size() > 0) {
				// Fresh lists are built on each load, so dateclick always hands over the latest
				// results.
				mScheduleListToday = new ArrayList<MovieSchedule>();
				mScheduleListTomorrow = new ArrayList<MovieSchedule>();
				for (int i = 0; i < result.size(); i++) {
					// Each showtime is parsed and checked against the device's current local day;
					// any entry that is not today goes to the tomorrow list. For example, 19:30
					// today goes to today and 10:00 tomorrow goes to tomorrow.
					if (DateUtils.isToday(Utils.getDateByString(
							result.get(i).getShowTime()).getTime())) {
						mScheduleListToday.add(result.get(i));
					} else {
						mScheduleListTomorrow.add(result.get(i));
					}
				}
				final String todayString;
				// The label takes its month and day from the first showtime of today; with none,
				// it is built from the current date instead.
				if (mScheduleListToday.size() > 0) {
					todayString = Utils
							.getMDStr3(mScheduleListToday.get(0).getShowTime());
				} else {
					String today = Utils.getSimpleDate2(new Date());
					todayString = Utils.getMDStr3(today);
				}
				mToday.setText("今天 " + todayString);
				// The today tab is re-checked because the adapter is about to receive the today
				// list.
				mToday.setChecked(true);
				if (mScheduleListTomorrow.size() > 0) {
					final String tomorrowString = Utils
							.getMDStr3(mScheduleListTomorrow.get(0)
									.getShowTime());
					mTomorrow.setText("明天 " + tomorrowString);
					mTomorrow.setVisibility(View.VISIBLE);
				} else {
					// With no entries for other days, the tomorrow tab is hidden.
					mTomorrow.setVisibility(View.GONE);
				}
				mAdapter.setScheduleList(mScheduleListToday);
				mAdapter.notifyDataSetChanged();
				
				mGridView.setVisibility(View.VISIBLE);
			} else {
				// On a failed or empty load, the showtime lists are emptied; the tab labels stay
				// as they were.
				mScheduleListToday = new ArrayList<MovieSchedule>();
				mScheduleListTomorrow = new ArrayList<MovieSchedule>();
				mAdapter.setScheduleList(mScheduleListToday);
				mAdapter.notifyDataSetChanged();
				MyToast.show(R.string.get_movie_schedule_fail);
			}
		}
	}
}
