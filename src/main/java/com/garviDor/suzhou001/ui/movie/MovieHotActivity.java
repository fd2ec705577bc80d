/*
 * Shows the current day's featured movies in a swipeable pager and the full list of showing movies
 * in a grid, and opens a detail screen when either one is tapped. initView wires both views, then
 * starts two background tasks keyed by today's date string. Each task fetches its list off the UI
 * thread and, in onPostExecute, stores it in the field that the click listeners read. The featured
 * area stays hidden unless its task returns a non-empty list, and the grid keeps an empty adapter
 * if the second task returns nothing. Detail screens receive the movie's id and name as intent
 * extras.
 */
package com.garviDor.suzhou001.ui.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.IndexerView;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.data.MovieServiceCenter;
import com.garviDor.suzhou001.utils.Utils;

import java.util.Date;
import java.util.List;

public class MovieHotActivity extends Activity{
	
	private final String TAG = this.getClass().getSimpleName();
	private GridView mGridView;
	private HotMovieAdapter mHotMovieAdapter = null;
	/**
	 * Null until GetAllMoviesTask delivers a non-empty list. The grid adapter gets the same list,
	 * so a grid position indexes straight into it.
	 */
	private List<Movie> mMovieList = null;
	private RelativeLayout mTopMovieView;
	private ViewPager mTopMovieViewPager;
	private IndexerView mTopMovieIndexer;
	/**
	 * Set only from a non-empty GetTopMoviesTask result, and the pager's pages map one-to-one onto
	 * it.
	 */
	private List<Movie> mTopMovieList = null;
	private TopMoviesAdapter mTopMovieAdapter = null;
	private RelativeLayout progressBar;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_hot);
        initView();
    }
	
	private void initView() {
		mGridView = (GridView) findViewById(R.id.movies_list);
		mHotMovieAdapter = new HotMovieAdapter(this);
		mGridView.setAdapter(mHotMovieAdapter);
		mGridView.setOnItemClickListener(onItemClick);
		progressBar = (RelativeLayout) findViewById(R.id.progressLayout2);
		mTopMovieView = (RelativeLayout)findViewById(R.id.top_movies_container);
		mTopMovieViewPager = (ViewPager)findViewById(R.id.top_movies_viewpager);
		mTopMovieIndexer = (IndexerView)findViewById(R.id.top_movies_indexviewer);
		// Hidden from the start so an empty featured area never appears while the fetch runs or
		// when it returns nothing.
		mTopMovieView.setVisibility(View.GONE);
		
		mTopMovieAdapter = new TopMoviesAdapter(MovieHotActivity.this);
		mTopMovieAdapter.setOnViewClickListener(onViewClickListener);
		mTopMovieViewPager.setAdapter(mTopMovieAdapter);
		mTopMovieViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator's highlighted position in step with the visible page.
				mTopMovieIndexer.setCurrentPosition(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Both tasks get the same date string, so the featured list and the full list describe the
		// same day.
		Date date = new Date();
		String dateStr = Utils.getSimpleDateStr(date);
		new GetTopMoviesTask(dateStr).execute();
		new GetAllMoviesTask(dateStr).execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try{
				Movie movie = mMovieList.get(position);
				Intent detailActivity = new Intent(MovieHotActivity.this,MovieDetailActivity.class);
				detailActivity.putExtra("com.garviDor.suzhou001.movie_id", movie.getMovieId());
				detailActivity.putExtra("com.garviDor.suzhou001.movie_name", movie.getMovieName());
				startActivity(detailActivity);
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	TopMoviesAdapter.OnViewClickListener onViewClickListener = new TopMoviesAdapter.OnViewClickListener() {
		@Override
		public void onViewClick(int position, List<Movie> list) {
			try {
				// The movie is chosen by the pager's current page rather than by the position
				// argument.
				int index = mTopMovieViewPager.getCurrentItem();
				Movie movie = mTopMovieList.get(index);
				Intent detailActivity = new Intent(MovieHotActivity.this,MovieDetailActivity.class);
				detailActivity.putExtra("com.garviDor.suzhou001.movie_id", movie.getMovieId());
				detailActivity.putExtra("com.garviDor.suzhou001.movie_name", movie.getMovieName());
				startActivity(detailActivity);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};
	
	class GetTopMoviesTask extends AsyncTask<Void, Void, List<Movie>> {
		private String date;

		public GetTopMoviesTask(String date) {
			this.date = date;
		}
		
		@Override
		protected List<Movie> doInBackground(Void... params) {
			List<Movie> list = null;
			try {
				// 根据当前日期获取头部（焦点）电影列表
				list = MovieServiceCenter.getHeadMovieByDate(date);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Movie> result) {
			// A null result comes from doInBackground when the service call throws. Both null and
			// an empty list keep the featured container hidden.
			if (result != null && result.size() > 0) {
				mTopMovieList = result;
				mTopMovieView.setVisibility(View.VISIBLE);
				mTopMovieAdapter.setMovieList(mTopMovieList);
				// The adapter is set again after setMovieList so the pager rebuilds its pages from
				// the new list.
				mTopMovieViewPager.setAdapter(mTopMovieAdapter);
				// The indicator is sized to the page count and starts at position 0, matching the
				// pager's first page.
				mTopMovieIndexer.initView(mTopMovieList.size(), 0);
			} else {
				mTopMovieView.setVisibility(View.GONE);
			}
		}
	}

	class GetAllMoviesTask extends AsyncTask<Void, Void, List<Movie>> {
		private String date;

		public GetAllMoviesTask(String date) {
			this.date = date;
		}
		
		@Override
		protected List<Movie> doInBackground(Void... params) {
			List<Movie> list = null;
			try {
				// 根据当前日期获取正在上映的电影列表信息
				list = MovieServiceCenter.getAllMovieByDate(date);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the progress layout
			// stays visible for the whole fetch.
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected void onPostExecute(List<Movie> result) {
			// Hidden before the result is checked, so it goes away on both success and failure.
			progressBar.setVisibility(View.GONE);
			if (result != null && result.size() > 0) {
				mMovieList = result;
				mHotMovieAdapter.setMovieList(mMovieList);
				mHotMovieAdapter.notifyDataSetChanged();
				mGridView.setVisibility(View.VISIBLE);
			} else {
				// Shown for a null or empty result. Whatever the grid already showed stays in
				// place.
				MyToast.show(R.string.get_movie_list_fail);
			}
		}
	}
	
}
