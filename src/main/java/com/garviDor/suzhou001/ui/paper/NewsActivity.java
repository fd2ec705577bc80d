/*
 * Shows one newspaper edition as an expandable list of pages and their articles, with a photo grid
 * and a swipeable top-news strip. The paper type comes from the "FLAG" intent extra and defaults
 * to "szrb". onResume starts AsyncUpdate to find the latest edition date, which then calls
 * getData; pull-to-refresh and the date picker also call getData. getData fetches pages and
 * articles on the application thread pool, stores them in NewsDataCenter, and reports progress to
 * MyHandler with message codes 100, 1, 2, 3 or 4, then 200. thread_running_flag keeps a second
 * load from starting while one is running.
 */
package com.garviDor.suzhou001.ui.paper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshExpandListView;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdAnimation;
import com.garviDor.suzhou001.ad.AdDisplayType;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.data.DataCenter;
import com.garviDor.suzhou001.data.NewsServiceCenter;
import com.garviDor.suzhou001.nsb.ui.PageLayoutActivity;
import com.garviDor.suzhou001.nsb.ui.QuxianLayoutActivity;
import com.garviDor.suzhou001.ui.ArticleActivityPaper;
import com.garviDor.suzhou001.ui.MainActivity;
import com.garviDor.suzhou001.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewsActivity extends Activity {

	/** Log info */
	private final String TAG = getClass().getSimpleName();

	/** UI, new paper main view. */
	private PullToRefreshExpandListView elv = null;

	/** UI, process layout */
	private RelativeLayout processLayout = null;

	/** handler */
	private Handler handler = null;

	/** new paper adapter */
	private ExpandableAdapter adapter = null;

	/** page list */
	private List<NewsPage> pageList = null;

	/** date */
	private String date = null;

	/** paper type, default is: 苏州日报 */
	private String type = "szrb";

	/** button for date */
	private Button dateButton = null;

	/** Thread running flag. */
	private boolean thread_running_flag = false;

	/**
	 * Container inside the top-news header; it stays GONE until GetTopNewsTask returns a non-empty
	 * list.
	 */
	private View mTopNewsView;
	/*
	 * 专题
	 */
	private ViewPager mTopNewsViewPager;
	private TextView mCurrentPage;
	private TextView mTotalPage;
	/**
	 * Set only by GetTopNewsTask and passed whole to the article viewer when the top-news strip is
	 * clicked.
	 */
	private List<NewsArticle> mTopNewsList = null;
	private TopNewsAdapter mTopNewsAdapter = null;

	/*
	 * 广告
	 */
	private AdView mHeadAdView = null;
	/**
	 * A single AdView that getData appends to the end of some pages' article lists, so one
	 * instance can sit in several pages; onChildClick strips it before opening articles.
	 */
	private AdView mAdView = null;

	/* 版面切换按钮 */
	private ImageButton mIbBanmian;

	/** 日期选择dialog */
	private DatePickerDialog dateDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_paper_activity);

		// init calls findViewById throughout, so it must run after setContentView.
		init();
	}

	private void init() {

		// A missing bundle or missing "FLAG" extra keeps the default type.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("FLAG") != null) {
				type = bundle.getString("FLAG");
			}
		}
		mIbBanmian = (ImageButton) findViewById(R.id.id_banmian_news);
		if (type.equalsIgnoreCase("wzq")) {
			mIbBanmian.setVisibility(View.GONE);
		} else {
			mIbBanmian.setVisibility(View.VISIBLE);
		}
		mIbBanmian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The five listed types open PageLayoutActivity, "wjrb" does nothing, and every
				// other type opens QuxianLayoutActivity; for "wzq" the button is already hidden.
				if (type.equalsIgnoreCase("szrb") || (type.equalsIgnoreCase("gswb")) || (type.equalsIgnoreCase("cssb"))
						|| (type.equalsIgnoreCase("csz8d")) || (type.equalsIgnoreCase("sr"))) {
					MainActivity.getInstance().changeActivityForPaper(type, PageLayoutActivity.class);
				} else if (type.equalsIgnoreCase("wjrb")) {
					// 不切换版面
				} else {
					MainActivity.getInstance().changeActivityForPaper(type, QuxianLayoutActivity.class);
				}
			}
		});
		// Created before any load, because the worker thread in getData posts all its results to
		// this handler.
		handler = new MyHandler(this);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_news_bottom);
		dateButton = (Button) layout.findViewById(R.id.date_select);
		dateButton.setOnClickListener(onclick);
		elv = (PullToRefreshExpandListView) findViewById(R.id.mainElv);
		elv.setOnRefreshListener(new PullToRefreshExpandListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				try {
					// Without a network the refresh would never finish on its own, so the spinner
					// is closed at once.
					if (MyApplication.checkNetwork()) {
						getData(date, true);
					} else {
						// 先关闭下拉刷新状态
						elv.onRefreshComplete();
					}
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
				}
			}
		});
		btnPhoto = (Button) findViewById(R.id.id_news_photo);
		btnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving photo mode re-expands every group so the list reappears fully open.
				if (isInPhoto) {
					isInPhoto = false;
					btnPhoto.setBackgroundResource(R.drawable.tab_btn_pictures_default);
					expandGroups();
					elv.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.INVISIBLE);
				} else {
					isInPhoto = true;
					btnPhoto.setBackgroundResource(R.drawable.tab_btn_picture_selected);
					elv.setVisibility(View.INVISIBLE);
					mGridView.setVisibility(View.VISIBLE);
					showPhotoView();
				}
			}
		});
		btnFold = (Button) findViewById(R.id.id_news_fold);
		btnFold.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpanded) {
					isExpanded = false;
					btnFold.setBackgroundResource(R.drawable.tab_btn_unfold);
					collapseGroups();
				} else {
					isExpanded = true;
					btnFold.setBackgroundResource(R.drawable.tab_btn_fold);
					expandGroups();
				}
			}
		});
		processLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		elv.setGroupIndicator(null);

		// 广告列表视图广告(Banner)
		mAdView = new AdView(this);
		// Both banners take their ad id from the paper type, so the type must be final before this
		// point.
		mAdView.setAdid(AdProperties.getAdNumber(type, AdPosition.BANNER));
		mAdView.setDisplayType(AdDisplayType.LOOP);
		mAdView.setAdAnimation(AdAnimation.ANIMATION_NONE);

		// 列表头部banner广告视图
		mHeadAdView = new AdView(this);
		mHeadAdView.setAdid(AdProperties.getAdNumber(type, AdPosition.BANNER));
		mHeadAdView.setDisplayType(AdDisplayType.ONCE_OR_LOOP);
		// Header order follows addHeaderView order, so the banner sits above the top-news header.
		elv.addHeaderView(mHeadAdView);

		// pageList is still null here; the adapter only receives pages later through refresh.
		adapter = new ExpandableAdapter(NewsActivity.this, pageList);
		elv.setOnChildClickListener(onChildClick);
		Calendar now = Calendar.getInstance();
		// getParent() returns an activity only when this one is embedded in another, and that
		// parent is the dialog's context. The dialog opens at today until the date button calls
		// updateDate.
		dateDialog = new DatePickerDialog(this.getParent(), onDateSet, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));

		// 专题
		View header = View.inflate(this, R.layout.topnews_view, null);
		mTopNewsView = header.findViewById(R.id.topnews_container);
		mTopNewsViewPager = (ViewPager) header.findViewById(R.id.topnews_viewpager);
		mTopNewsView.setVisibility(View.GONE);
		elv.addHeaderView(header);
		mTopNewsAdapter = new TopNewsAdapter(this);
		mTopNewsAdapter.setOnViewClickListener(onTopNewsClickListener);
		mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The pager index is zero-based, so page 0 is shown as "1".
				mCurrentPage.setText(String.valueOf(arg0 + 1));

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
		// 专题
		elv.setAdapter(adapter);

		// 图片
		mGridView = (GridView) findViewById(R.id.photo_gridview);
		mGridAdapter = new PhotoAdapter(this);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(onItemClick);
	}

	/**
	 * 将一位数的月份、日期补零为两位
	 * 
	 * @param date
	 * @return
	 */
	public String changedate(String date) {
		// For example "5" becomes "05" while "12" and null come back unchanged.
		if (date != null && date.length() == 1) {
			return "0" + date;
		}
		return date;
	}

	/**
	 * 时间选择器选定日期后的处理方法,获取所选日期的报纸
	 */
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				// Builds a yyyyMMdd string; monthOfYear is zero-based, so 2 becomes "3" and then
				// "03", and day 7 becomes "07".
				String tempdate = Integer.toString(year) + changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				// Picking the edition already shown does nothing; the numeric comparison needs
				// date to hold only digits.
				if (tempdate != null && (date == null || Integer.parseInt(date) != Integer.parseInt(tempdate))) {
					getData(tempdate, false);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	/**
	 * 专题点击事件
	 */
	TopNewsAdapter.OnViewClickListener onTopNewsClickListener = new TopNewsAdapter.OnViewClickListener() {

		@Override
		public void onViewClick(int position, List<NewsArticle> list) {
			try {
				// The pager's current item is used instead of the position argument to choose
				// which article opens first.
				int index = mTopNewsViewPager.getCurrentItem();
				ArticleActivityPaper.viewNews(NewsActivity.this, mTopNewsList, index, type,
						getString(R.string.title_topnews));
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}

		}
	};

	/**
	 * 新闻列表点击 item click.
	 */
	ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			try {
				NewsPage temp = pageList.get(groupPosition);
				// getData only appends the ad at the end of a page, so removing AdView entries
				// leaves childPosition pointing at the same article.
				NewsPage page = new NewsPage(temp);
				// 移除广告视图
				Iterator<Object> it = page.getArticlelist().iterator();
				while (it.hasNext()) {
					Object object = (Object) it.next();
					if (object instanceof AdView) {
						it.remove();
					}
				}
				ArticleActivityPaper.viewNews(NewsActivity.this, page.getArticlelist(), childPosition, type,
						page.getCpage());
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			// Returning true marks the click as handled even when opening the article failed.
			return true;
		}
	};

	/** 图片 */
	private GridView mGridView;
	private PhotoAdapter mGridAdapter;
	private Button btnPhoto;
	private boolean isInPhoto = false;
	private Button btnFold;
	private boolean isExpanded = true;

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			try {
				// arg2 indexes the photo list that showPhotoView built, and no paper type is
				// passed for photo articles.
				ArticleActivityPaper.viewNews(NewsActivity.this, mGridAdapter.getArticleList(), arg2, null,
						getString(R.string.title_photo));
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	/**
	 * 日期选择处理方法
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// While date is null no edition has loaded yet, so the button does nothing.
				if (date != null) {
					switch (v.getId()) {
					case R.id.date_select:
						dateDialog.show();
						if (date != null) {
							// The yyyyMMdd string is split into year, month and day, and one is
							// subtracted from the month for the picker's zero-based months. The
							// view then returns to list mode so the picked edition shows in the
							// list.
							dateDialog.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date
									.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));
							isInPhoto = false;
							btnPhoto.setBackgroundResource(R.drawable.tab_btn_pictures_default);
							expandGroups();
							elv.setVisibility(View.VISIBLE);
							mGridView.setVisibility(View.INVISIBLE);
						}
						break;
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	/**
	 * 前一天
	 */
	private Runnable mGetPreviousDateTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs off the UI thread because the service call blocks; the load itself is
				// started back on the UI thread.
				final String pre_date = NewsServiceCenter.getPreDate(type, date);
				runOnUiThread(new Runnable() {
					public void run() {
						// Only a result whose trimmed length is 8, the yyyyMMdd length, starts a
						// load.
						if (pre_date != null && pre_date.trim().length() == 8) {
							getData(pre_date, false);
						}
					}
				});
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	/**
	 * 后一天
	 */
	private Runnable mGetNextDateTask = new Runnable() {

		@Override
		public void run() {
			try {
				// Same steps as the previous-day task, asking the service for the following date.
				final String next_date = NewsServiceCenter.getNextDate(type, date);
				runOnUiThread(new Runnable() {
					public void run() {
						if (next_date != null && next_date.trim().length() == 8) {
							getData(next_date, false);
						}
					}
				});
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	/* 静态Handler内部类，通过软引用持有Activity */
	private static class MyHandler extends Handler {
		/**
		 * The handler holds the activity through a SoftReference, and messages that arrive after
		 * the reference is cleared are dropped.
		 */
		private SoftReference<NewsActivity> mReference;

		public MyHandler(NewsActivity activity) {
			mReference = new SoftReference<NewsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NewsActivity activity = mReference.get();
			if (activity != null) {
				switch (msg.what) {
				case 1:
					// Message 1 arrives once the page list is stored. The article lists are then
					// filled into those same page objects while later messages arrive.
					activity.pageList = NewsDataCenter.getPages(activity.type);
					activity.refresh();
					(activity.new GetTopNewsTask(activity.type, activity.date)).execute();
					break;
				case 2:
					// Collapsing and then expanding the group makes it redraw the articles just
					// attached to page arg1.
					activity.elv.collapseGroup(msg.arg1);
					activity.elv.expandGroup(msg.arg1);
					break;
				case 3:
					activity.refresh();
					activity.dateButton.setText(Utils.getWeekDateStr(activity.date));
					activity.dateButton.setClickable(true);
					// Empty pages are removed only now, after every page's articles have been
					// fetched.
					activity.removeEmptyPlates();
					DataCenter.updateStatus(activity.type, activity.date, true);
					activity.elv.onRefreshComplete();
					break;
				case 4:
					MyToast.show("获取报纸失败或者报纸不存在!");
					activity.refresh();
					// After a failed first load the button shows today's date, and because date is
					// no longer null the date picker becomes usable.
					if (activity.date == null) {
						Calendar now = Calendar.getInstance();
						activity.date = Utils.getSimpleDateStr(now.getTime());
					}
					activity.dateButton.setText(Utils.getWeekDateStr(activity.date));
					activity.dateButton.setClickable(true);
					activity.elv.onRefreshComplete();
					break;
				case 100:
					// Codes 100 and 200 bracket every worker run and keep the photo button
					// disabled in between.
					activity.thread_running_flag = true;
					activity.enablePhotoButton(false);
					break;
				case 200:
					activity.thread_running_flag = false;
					activity.enablePhotoButton(true);
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only before the first successful load and while no load is running; later resumes
		// keep the current edition.
		if (pageList == null && !thread_running_flag) {
			enablePhotoButton(false);
			if (MyApplication.checkNetwork()) {
				// 检查更新
				new AsyncUpdate().execute(type);
			}
		}
	}

	/*
	 * 获取数据
	 */
	private void getData(final String d, boolean ignorelocal) {
		// Button text and clickability are restored only by message 3 or 4. If a load is already
		// running, this call starts nothing and waits on that load's messages.
		dateButton.setText("正在获取...");
		dateButton.setClickable(false);
		enablePhotoButton(false);
		Logger.i(TAG, "GET PAPER TYPE: [" + type + "] PAPER DATE: [" + d + "]");
		// 获取评论数量
		new CountTask().execute(type, d);

		if (!thread_running_flag) {
			thread_running_flag = true;
			MyApplication.getThreadPool().execute(new Runnable() {

				public void run() {
					List<NewsPage> tempPageList = null;
					handler.sendEmptyMessage(100);
					try {
						tempPageList = NewsServiceCenter.getPageList(type, d);
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage(), e);
					}
					if (tempPageList != null) {
						NewsDataCenter.putPages(type, tempPageList);
						// date changes only on success, and it is written before message 1 so the
						// handler reads the new value.
						date = d;
						handler.sendEmptyMessage(1);

						// Articles are counted across pages, and once the total reaches 10 the ad
						// goes at the end of that page and the count resets. For pages with 4, 7
						// and 5 articles the total reaches 11 on the second page, which gets the
						// ad. The last page never gets one.
						int count = 0;
						int index = 0;
						Iterator<NewsPage> it = tempPageList.iterator();
						while (it.hasNext()) {
							try {
								NewsPage page = it.next();
								List<NewsArticle> aList = NewsServiceCenter.getArticleList(type, d, page.getId());
								page.setArticlelist(aList);

								// 判断是否需要插入广告
								count += aList.size();
								if (count >= 10) {
									if (it.hasNext()) {
										page.getArticlelist().add(mAdView);
										count = 0;
									}
								}

								Message msg = Message.obtain();
								msg.what = 2;
								msg.arg1 = index;
								handler.sendMessage(msg);
							} catch (Exception e) {
								Logger.e(TAG, e.getMessage(), e);
							}
							// index moves on even when a page's articles fail, so each message 2
							// still names the right group.
							index++;
						}
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(4);
					}
					// Sent after success or failure, so the flag and photo button are always
					// released.
					handler.sendEmptyMessage(200);
				}
			});

			// 广告开始展示
			if (mHeadAdView != null) {
				mHeadAdView.start();
			}
			if (mAdView != null) {
				mAdView.start();
			}
		}
	}

	/** refresh expandable list view. */
	private void refresh() {
		// Hides the progress view and passes the current pageList to the adapter, which can be
		// null after a failed first load.
		processLayout.setVisibility(View.GONE);
		elv.setVisibility(View.VISIBLE);
		adapter.setPageList(pageList);
		adapter.notifyDataSetChanged();
	}

	/** remove empty article plates. */
	private void removeEmptyPlates() {
		if (pageList != null) {
			boolean removed = false;
			Iterator<NewsPage> iter = pageList.iterator();
			while (iter.hasNext()) {
				List<Object> artList = iter.next().getArticlelist();
				// Pages whose article list is null or empty are removed, and the list is redrawn
				// only when something was removed.
				if (artList == null || artList.size() == 0) {
					removed = true;
					iter.remove();
				}
			}
			if (removed) {
				refresh();
			}
		}
	}

	/*
	 * 获取最新报纸的异步任务
	 */
	public class AsyncUpdate extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String new_date = null;
			try {
				String type = params[0];
				// Asks the service for the newest edition date of the type; any failure results in
				// null.
				new_date = NewsServiceCenter.getLatestDate(type);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return new_date;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.i(TAG, "Newest NewsPaper Date: " + result);
			Calendar now = Calendar.getInstance();
			String today = Utils.getSimpleDateStr(now.getTime());
			Logger.i(TAG, "Today Date: " + today);
			if (result == null || result.length() == 0) {
				// With no known latest date, today's edition is requested.
				getData(today, false);
			} else {
				String s = result.trim();
				// The same edition already loaded just ends the refresh spinner, so no second
				// download happens.
				if (s.equals(date) && pageList != null) {
					MyToast.show("当前已是最新报纸! ");
					// 不需要更新，去除下拉刷新状态即可~
					elv.onRefreshComplete();
				} else {
					getData(s, false);
				}
			}
		}
	}

	/*
	 * 获取评论数量
	 */
	public class CountTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> countList = null;
			try {
				String type = params[0];
				String date = params[1];

				// Errors are swallowed here, and a null result leaves the adapter's previous
				// counts in place.
				countList = NewsServiceCenter.getCounts(type, date);
			} catch (Exception e) {

			}
			return countList;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			if (result != null) {
				adapter.setCountMap(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/*
	 * 获取专题的异步任务
	 */
	class GetTopNewsTask extends AsyncTask<Void, Void, List<NewsArticle>> {

		/**
		 * Category and date are copied when the task is made, so a later change of the activity's
		 * date does not affect this request.
		 */
		private String category;
		private String date;

		public GetTopNewsTask(String category, String date) {
			this.category = category;
			this.date = date;
		}

		@Override
		protected List<NewsArticle> doInBackground(Void... params) {
			List<NewsArticle> list = null;
			try {
				list = NewsServiceCenter.getTopNews(category, date);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			// A null or empty result hides the whole top-news header.
			if (result != null && result.size() > 0) {
				mTopNewsList = result;
				mTopNewsView.setVisibility(View.VISIBLE);
				mTopNewsAdapter.setArticleList(mTopNewsList);
				mTopNewsViewPager.setAdapter(NewsActivity.this.mTopNewsAdapter);
				mTotalPage.setText(String.valueOf(mTopNewsList.size()));
				mCurrentPage.setText(String.valueOf("1"));
			} else {
				mTopNewsView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示图片新闻
	 */
	private void showPhotoView() {
		// Reads the pages from NewsDataCenter, and this local pageList hides the field. Only
		// NewsArticle entries with a non-empty icon picture are kept, which also skips ads. With
		// no stored pages, a null list is given to the grid adapter.
		List<NewsPage> pageList = NewsDataCenter.getPages(type);
		List<NewsArticle> photoList = null;
		if (pageList != null) {
			photoList = new ArrayList<NewsArticle>();
			Iterator<NewsPage> it = pageList.iterator();
			while (it.hasNext()) {
				NewsPage page = it.next();
				List<Object> artList = page.getArticlelist();
				if (artList != null) {
					Iterator<Object> it1 = artList.iterator();
					while (it1.hasNext()) {
						Object object = it1.next();
						if (object instanceof NewsArticle) {
							NewsArticle article = (NewsArticle) object;
							if (StringKit.isNotEmpty(article.getIconPicture())) {
								photoList.add(article);
							}
						}
					}
				}
			}
		}
		mGridAdapter.setArticleList(photoList);
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置图片按钮是否可用
	 * 
	 * @param b
	 */
	private void enablePhotoButton(boolean b) {
		// Disabled from the start of a load until message 200, so photo mode cannot read
		// half-filled pages.
		btnPhoto.setEnabled(b);
	}

	/**
	 * 展开/收缩列表 expand or collapse the group.
	 */
	public void OnExpandStateChanged() {
		// Flips isExpanded like the fold button does, but leaves that button's background
		// unchanged.
		Logger.d(TAG, "expand");
		if (isExpanded) {
			collapseGroups();
			isExpanded = false;
		} else {
			expandGroups();
			isExpanded = true;
		}
	}

	public void collapseGroups() {
		if (elv == null || pageList == null) {
			return;
		}
		for (int i = 0; i < pageList.size(); i++) {
			// One more collapse is tried when the first call reports no change.
			if (elv.isGroupExpanded(i)) {
				boolean result = elv.collapseGroup(i);
				if (!result) {
					elv.collapseGroup(i);
				}
			}
		}
	}

	public void expandGroups() {
		if (elv == null || pageList == null) {
			return;
		}
		for (int i = 0; i < pageList.size(); i++) {
			// Collapsed groups are expanded and retried once on failure; groups already open get
			// another expandGroup call as well.
			if (!elv.isGroupExpanded(i)) {
				boolean result = elv.expandGroup(i);
				if (!result) {
					elv.expandGroup(i);
				}
			} else {
				elv.expandGroup(i);
			}
		}
	}
}
