/*
 * Shows one category's live news as a pull-to-refresh list, with a swipeable top-news header and a
 * load-more footer. onResume starts the first load while artList is null, and pull-to-refresh
 * reloads from scratch. The footer button requests items older than the last loaded article.
 * QueryTask and GetTopNewsTask fetch through LiveNewsServiceCenter. Their results are merged into
 * artList, copied into the adapter, and ad views are then inserted. Clicks mark an article as read
 * and open either TopicActivity or ArticleActivity.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdAnimation;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.data.LiveNewsServiceCenter;
import com.garviDor.suzhou001.ui.ArticleActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveNewsFragment extends Fragment {

	/**
	 * Read from the arguments in onCreate, which runs before onCreateView and onResume use it.
	 */
	private LiveNewsCategory mCategory;

	private final String TAG = getClass().getSimpleName();

	private LiveNewsListAdapter adapter;

	private PullToRefreshListView mListView;
	/**
	 * Holds only query results, never ads. null means nothing has loaded yet, which is what makes
	 * onResume start a query.
	 */
	private List<NewsArticle> artList = null;

	private RelativeLayout progressBar;

	/**
	 * When true, the next QueryTask result replaces artList; when false, it is appended. Refresh
	 * and first load set it true, and only the footer button sets it false.
	 */
	private boolean RESET = false;
	
	
	private TextView mCurrentPage;
	private TextView mTotalPage;
	
	private View mTopNewsView;
	private ViewPager mTopNewsViewPager;
	/**
	 * The top-news articles as returned by the server; the pager click handler indexes into this
	 * list by page position.
	 */
	private List<NewsArticle> mTopNewsList = null;
	private LiveTopNewsAdapter mTopNewsAdapter = null;

	private Button moreBtn;
	private ProgressBar mProgress;
	

	// 静态创建
	public static Fragment newInstance(LiveNewsCategory category) {
		LiveNewsFragment fragment = new LiveNewsFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable(LiveNewsConst.EXTRA_LIVENEW_CATEGORY, category);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the category stored by newInstance; a fragment created without those arguments
		// has no category.
		mCategory = (LiveNewsCategory) getArguments().getSerializable(
				LiveNewsConst.EXTRA_LIVENEW_CATEGORY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.live_news_listview, null);

		mListView = (PullToRefreshListView) view.findViewById(R.id.live_list);

		progressBar = (RelativeLayout) view
				.findViewById(R.id.progressLayout2);

		View foot = inflater.inflate(R.layout.foot_view, null);

		moreBtn = (Button) foot.findViewById(R.id.foot_btn);

		mProgress = (ProgressBar) foot.findViewById(R.id.foot_pb);

		moreBtn.setText(getString(R.string.bottom_more));
		moreBtn.setOnClickListener(moreClick);

		mListView.addFooterView(foot);
		
		View header = inflater.inflate(R.layout.topnews_view, null);
		mTopNewsView = header.findViewById(R.id.topnews_container);
		mTopNewsViewPager = (ViewPager) header.findViewById(R.id.topnews_viewpager);
		
		// The header stays hidden until GetTopNewsTask returns at least one article.
		mTopNewsView.setVisibility(View.GONE);
		View topnewsBanner = mTopNewsView.findViewById(R.id.topnews_container);
		topnewsBanner.setVisibility(View.GONE);
		mListView.addHeaderView(header);
		
		
		mTopNewsAdapter = new LiveTopNewsAdapter(getActivity());
		mTopNewsAdapter.setOnViewClickListener(onViewClickListener);
		mTopNewsViewPager.setAdapter(mTopNewsAdapter);
		// Shows a 1-based page number, so pager position 0 displays "1". mCurrentPage is assigned
		// below, before any page can be selected.
		mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//当前xx页
				mCurrentPage.setText(position + 1 + "");
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
		
				
			}
		});
		mCurrentPage = (TextView) mTopNewsView.findViewById(R.id.text_current_page);
		mTotalPage = (TextView) mTopNewsView.findViewById(R.id.text_total_page);
		
		
		adapter = new LiveNewsListAdapter(getActivity());

		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(itemClick);

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh discards the loaded list: query 0 fetches the newest page, and the top
				// news are fetched again.
				RESET = true;
				startQuery(0, mCategory.getCid());
				startQueryTopNews();
			}
		});

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Loads only when nothing is held yet, so returning to the fragment keeps the current
		// list, and a failed first load is retried on the next resume.
		if (artList == null) {
			RESET = true;
			startQuery(0, mCategory.getCid());
			startQueryTopNews();
		}
	}

	/**
	 * 初始化广告
	 */
	private void initAdInListView() {		
		int child_count = 10;
		// One ad per full block of ten articles; for example, 25 articles give 2 ads.
		int ad_count = artList.size() / child_count;
		
		AdView mAdView = new AdView(getActivity());
		mAdView.setAdAnimation(AdAnimation.ANIMATION_NONE);
		mAdView.setAdid(AdProperties.getAdNumber(mCategory.getType(), AdPosition.BANNER));
		mAdView.start();

		for (int i = 0; i < ad_count; i++) {
			
			// Each earlier insertion shifts later rows by one, so +i keeps ten articles before
			// each ad. With 25 articles the ads land at indices 10 and 21. The same AdView
			// instance is inserted every time.
			adapter.getArticleList().add((i + 1) * child_count + i , mAdView);
		}
		adapter.notifyDataSetChanged();
	}
	
	QueryTask mQueryTask = null;
	GetTopNewsTask mTopNewsTask = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// AsyncTask.cancel keeps onPostExecute from running, so a finished task won't touch views
		// after the fragment is gone.
		stopQuery();
		stopQueryTopNews();
		
	}

	private void startQuery(int min, int category) {
		// Cancels any running query first, so only the latest request delivers results.
		stopQuery();
		mQueryTask = new QueryTask(min, category);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}
	private void startQueryTopNews() {
		stopQueryTopNews();
		mTopNewsTask = new GetTopNewsTask();
		mTopNewsTask.execute();
	}

	private void stopQueryTopNews() {
		if (mTopNewsTask != null) {
			mTopNewsTask.cancel(true);
		}
	}

	class QueryTask extends AsyncTask<String, Integer, List<NewsArticle>> {

		int lessThan;
		int category_id;

		public QueryTask(int lessThan, int category_id) {
			super();
			this.category_id = category_id;
			this.lessThan = lessThan;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// The footer swaps the button for a spinner until onPostExecute restores it.
			moreBtn.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<NewsArticle> doInBackground(String... params) {
			// An exception is logged and null is returned, which onPostExecute reports as a
			// failure toast.
			List<NewsArticle> atList = null;
			try {
				atList = LiveNewsServiceCenter.getLiveArticles(lessThan,
						category_id);
				
			} catch (Exception e) {
				Logger.e("", e.getMessage(), e);
			}
			return atList;
		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			
			progressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			
			mListView.onRefreshComplete();
			
			super.onPostExecute(result);
			if (result != null) {
					
				// RESET is not cleared here; it stays true until the footer button sets it false.
				if (RESET) {
					artList = result;
				} else {
					if (artList == null) {
						artList = result;
					} else {
						artList.addAll(result);
					}
				}
				// The adapter gets a copy of artList, and initAdInListView then adds its ads to
				// the adapter's list.
				adapter.setArticleList(new ArrayList<NewsArticle>(artList));
				adapter.notifyDataSetChanged();
				
				//加载广告
				initAdInListView();

				// A result shorter than 20 items is treated as the last page. For example, 12
				// items change the button to the no-more text and make it unclickable.
				if (result.size() < 20) {
					moreBtn.setText(getString(R.string.bottom_more_no));
					moreBtn.setClickable(false);
				} else {
					moreBtn.setText(getString(R.string.bottom_more));
					moreBtn.setClickable(true);
				}

			} else {
				// On failure artList keeps its previous contents.
				MyToast.show("获取动态新闻失败!");
			}
		}

	}
	
	class GetTopNewsTask extends AsyncTask<Void, Void, List<NewsArticle>> {
		@Override
		protected List<NewsArticle> doInBackground(Void... arg0) {
			List<NewsArticle> list = null;
			try {
				// Uses the same category cid as the list query.
				list = LiveNewsServiceCenter.getLiveTopNews(mCategory.getCid());
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			// A null or empty result hides the whole header.
			if (result != null && result.size() > 0) {
				
				mTopNewsList = result;
				mTopNewsView.setVisibility(View.VISIBLE);
				mTopNewsAdapter.setArticleList(new ArrayList<NewsArticle>(mTopNewsList));
				mTopNewsAdapter.notifyDataSetChanged();
				
				// The page count first covers only the articles; the ad page may be added later.
				mTotalPage.setText("" + mTopNewsList.size());
				//当前xx页
				mCurrentPage.setText("1");
				
				final AdView mAdView = new AdView(getActivity());
				
				// Uses the TOP_NEWS ad slot for this category's type.
				mAdView.setAdid(AdProperties.getAdNumber(mCategory.getType(), AdPosition.TOP_NEWS));
				mAdView.setOnLoadListener(new com.garviDor.suzhou001.ad.AdView.OnLoadListener() {
					
					@Override
					public void onLoadComplete(ViewFlipper viewFlipper, boolean hasData) {
						
					
						if(hasData){
							
							// With data, the ad becomes an extra last page and the count is
							// redone: 5 articles plus the ad show "6".
							mTopNewsAdapter.getArticleList().add(mAdView);
							
							mTopNewsAdapter.notifyDataSetChanged();
							//共xx页	
							mTotalPage.setText("" + mTopNewsAdapter.getArticleList().size());
							
							//当前xx页
							mCurrentPage.setText("1");
						}
					}
				});
				
				mAdView.start();
				

			} else {
				mTopNewsView.setVisibility(View.GONE);
			}

		}

	}

	// 点击列表跳转
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				
				NewsArticle article = (NewsArticle) parent.getItemAtPosition(position);
				// 保存已读
				IsReadDataCenter.saveReadIds(getActivity(), article.getId());
				adapter.notifyDataSetChanged();
				
				// Topic articles open TopicActivity with their topic ID and skip the article
				// viewer.
				if (article.isTopic()) {
					Intent intent = new Intent(getActivity(),
							TopicActivity.class);
					intent.putExtra(LiveNewsConst.EXTRA_TOPIC_ID, article.getTopicId());
					startActivity(intent);
					return;
				}
				
				// The list position counts header rows, so they are subtracted to get an adapter
				// index. getPositionWithoutAd then maps that index to a position in artList, which
				// holds no ads.
				int header_count = mListView.getHeaderViewsCount();
				int pos = adapter.getPositionWithoutAd(position - header_count);
				
				ArticleActivity.viewNews(getActivity(), artList, pos,
						mCategory.getType(), mCategory.getTitle());
				
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	LiveTopNewsAdapter.OnViewClickListener onViewClickListener = new LiveTopNewsAdapter.OnViewClickListener() {
		@Override
		public void onClick(View clickView) {
			try {
				// 获得具体某条数据
				int position = mTopNewsViewPager.getCurrentItem();
				// The pager's current page is used as the index into mTopNewsList; any exception
				// here is only logged.
				NewsArticle article = mTopNewsList.get(position);
				if (article.isTopic()) {
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					intent.putExtra(LiveNewsConst.EXTRA_TOPIC_ID, article.getTopicId());
					startActivity(intent);
					return;
				}
				ArticleActivity.viewNews(getActivity(), mTopNewsList, position, mCategory.getType(), mCategory.getTitle());
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};

	private int getSmallID(List<NewsArticle> articleList) {
		int id = 0;
		// Returns 0 when nothing is loaded, the same value used for a first-page query.
		if (articleList == null || articleList.size() == 0) {
			id = 0;
		} else {
			// The last article's ID becomes the lessThan value for the next page; an ID that isn't
			// an integer makes parseInt throw NumberFormatException.
			id = Integer.parseInt(articleList.get(articleList.size() - 1)
					.getId());
		}
		return id;
	}

	// 底部更多
	View.OnClickListener moreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing RESET makes the next result append to artList instead of replacing it.
			RESET = false;

			int min_id = getSmallID(artList);
			startQuery(min_id, mCategory.getCid());
		}
	};

}
