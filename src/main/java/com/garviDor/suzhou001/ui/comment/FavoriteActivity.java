/*
 * Shows the user's saved articles in a pull-to-refresh list, loads them page by page from
 * CommentServiceCenter on a background task, and lets a long press remove one. Loads go through
 * getData, which starts a GetDataTask only when the network is up and no other load is running.
 * The task's result either replaces articleList (when lessThan is 0) or is appended to it, and
 * refresh then hands the list to FavoriteListAdapter. The footer button asks for the next page,
 * using the last item's favorites ID as the bound, and its text and clickability show whether more
 * pages exist. A banner AdView sits in the list header and is started once a load finishes.
 */
package com.garviDor.suzhou001.ui.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.data.CommentServiceCenter;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.utils.PreferenceHelper;

import java.util.List;

public class FavoriteActivity extends Activity implements AdapterView.OnItemLongClickListener {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Page size: a result shorter than this means there are no further favorites, and the footer
	 * button is disabled.
	 */
	private static final int FETCH_COUNT = 20;

	private PullToRefreshListView lv = null;

	/**
	 * Stays null until a load succeeds, and onResume uses that to start the first load, so a
	 * failed first load is retried on the next resume.
	 */
	private List<NewsArticle> articleList = null;

	private FavoriteListAdapter collectionAdapter = null;

	private Button moreFavButton = null;
	private View loadingBg = null;
	private ProgressBar pbFooter = null;

	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so at most one
	 * GetDataTask runs at a time; getData and onRefresh skip starting another while it is true.
	 */
	private boolean thread_running_flag = false;

	/**
	 * Chooses between the full-screen loading view and the footer spinner; it is cleared after the
	 * first task finishes, whether or not that task succeeded.
	 */
	private boolean isFirstFetch = true;
	AdView mAdView = null;

	// ListView item事件处理
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// List positions count the header views, the ad banner among them, so these are
				// subtracted to get the index into articleList.
				int i = position - lv.getHeaderViewsCount();

				ArticleActivity.viewNews(FavoriteActivity.this, articleList, i, "fav", getString(R.string.title_my_collect));

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 主题切换
		setTheme(PreferenceHelper.getTheme(this));

		setContentView(R.layout.favorite);
		setTitle(R.string.title_my_collect);

		lv = (PullToRefreshListView) findViewById(R.id.rank_list);
		loadingBg = findViewById(R.id.collection_load);
		loadingBg.setVisibility(View.GONE);

		mAdView = new AdView(this);
		mAdView.setAdid(AdProperties.getAdNumber("fav", AdPosition.BANNER));
		lv.addHeaderView(mAdView);

		View footer = LayoutInflater.from(this).inflate(R.layout.foot_view, null);
		moreFavButton = (Button) footer.findViewById(R.id.foot_btn);

		pbFooter = (ProgressBar) footer.findViewById(R.id.foot_pb);

		// 隐藏进度条
		pbFooter.setVisibility(View.GONE);
		moreFavButton.setText("更多");
		lv.addFooterView(footer);

		collectionAdapter = new FavoriteListAdapter(this);

		lv.setAdapter(collectionAdapter);

		lv.setOnItemClickListener(onItemClick);
		// 设置长按监听器
		lv.setOnItemLongClickListener(this);

		// 下拉刷新事件
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts a refresh task, which fetches from the start (lessThan 0) and
				// replaces the list without showing the footer spinner. Otherwise getData(0)
				// either resets the pull and footer when offline or does nothing while a load
				// runs.
				if (MyApplication.checkNetwork() && !thread_running_flag) {
					new GetDataTask(true).execute();
				} else {
					getData(0);
				}
			}
		});

		moreFavButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next page: passes the last loaded item's favorites ID as the bound, or 0 when
				// nothing is loaded, which fetches the first page again.
				getData(getSmallFavID());
			}
		});
	}

	/**
	 * Returns the favorites ID of the last item in articleList as an int, e.g. 105 when that
	 * item's ID is "105", and returns 0 for a null or empty list. A non-numeric ID makes parseInt
	 * throw NumberFormatException, which is not caught here.
	 */
	private int getSmallFavID() {
		int fav_id = 0;
		if (articleList != null && articleList.size() >= 1) {
			fav_id = Integer.parseInt(articleList.get(articleList.size() - 1).getFavoritesID());
		}
		return fav_id;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (articleList == null) {
			getData(0);
		}
	}

	/**
	 * 获取指定范围的收藏列表
	 */
	private void getData(int lessThan) {
		// Offline, no task is started; the list is shown, the pull indicator is closed and the
		// footer button is made clickable again so the user can retry.
		if (!MyApplication.checkNetwork()) {
			lv.setVisibility(View.VISIBLE);
			lv.onRefreshComplete();
			moreFavButton.setText(getString(R.string.footer_btn_more));
			moreFavButton.setClickable(true);// 其他情况下可点击
		} else {
			if (!thread_running_flag) {
				new GetDataTask(lessThan).execute();
			}
		}
	}

	// 收藏查询数据
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsArticle>> {
		private int lessThan = 0;
		private boolean isRefresh = false;//是否是下拉刷新

		public GetDataTask(int lessThan) {
			this.lessThan = lessThan;
			this.isRefresh = false;
		}

		public GetDataTask(boolean isRefresh) {
			this.lessThan = 0;
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			thread_running_flag = true;
			if (FavoriteActivity.this.isFirstFetch) {
				loadingBg.setVisibility(View.VISIBLE);
			} else {
				if (!isRefresh) {//上拉刷新就显示footer的进度图标，下拉刷新就不显示
					pbFooter.setVisibility(View.VISIBLE);
					moreFavButton.setText("");
				}
			}
		}

		@Override
		protected List<NewsArticle> doInBackground(Void... params) {
			List<NewsArticle> list = null;
			try {
				// Exceptions are logged and leave list null, which onPostExecute treats as a
				// failed load.
				list = CommentServiceCenter.getFavArticles(lessThan);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			super.onPostExecute(result);

			mAdView.start();

			if (FavoriteActivity.this.isFirstFetch) {
				loadingBg.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			} else {
				pbFooter.setVisibility(View.GONE);
			}

			lv.onRefreshComplete();

			// A failed load keeps the current articleList and leaves the button clickable for a
			// retry.
			if (result == null) {
				MyToast.show(getString(R.string.message_webview_error));
				moreFavButton.setText(getString(R.string.fav_more));
				moreFavButton.setClickable(true);// 其他情况下可点击
			} else {
				// The button state follows the page size. An empty first load shows the empty
				// message, any page under 20 items disables the button, and a full page of 20
				// keeps it clickable; e.g. a second page of 7 items shows the no-more text.
				if (result.size() == 0 && FavoriteActivity.this.isFirstFetch) {// 初始为空
					moreFavButton.setText(getString(R.string.fav_empty));
					moreFavButton.setClickable(false);
				} else if (result.size() < FETCH_COUNT) {// 没有更多收藏内容
					moreFavButton.setText(getString(R.string.fav_no_more));
					moreFavButton.setClickable(false);
				} else {
					moreFavButton.setText(getString(R.string.fav_more));
					moreFavButton.setClickable(true);// 其他情况下可点击
				}
			}

			if (result != null) {
				// A lessThan of 0 means a first load or a pull refresh, so the result replaces the
				// list; a nonzero bound appends the next page.
				if (lessThan == 0) {
					articleList = result;
				} else {
					articleList.addAll(result);
				}
				refresh();
			}

			if (FavoriteActivity.this.isFirstFetch) {
				FavoriteActivity.this.isFirstFetch = false;
			}

			thread_running_flag = false;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The id comes from the adapter's getItemId, and the position is shifted past the header
		// views the same way as in onItemClick.
		final long articleId = id;
		final int pos = position - lv.getHeaderViewsCount();
		new AlertDialog.Builder(this).setTitle(R.string.fav_pmt_del_fav).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				new DelFavTask(String.valueOf(articleId), pos).execute();
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();

		return true;
	}

	/**
	 * 取消收藏
	 */
	private class DelFavTask extends AsyncTask<Void, Void, Void> {
		private String id;
		private int position;

		public DelFavTask(String id, int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Once this call returns, onPostExecute removes the row from the local list; nothing
			// from the call is passed on.
			CommentServiceCenter.delFav(id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// 从当前列表中移除
			if (position < 0 || position >= articleList.size()) {

			} else {
				articleList.remove(position);
			}

			refresh();
		}

	}

	/**
	 * Hands the current list reference to the adapter and redraws, so items appended to
	 * articleList are also in the adapter's list.
	 */
	private void refresh() {
		collectionAdapter.setArticleList(articleList);
		collectionAdapter.notifyDataSetChanged();
	}
}
