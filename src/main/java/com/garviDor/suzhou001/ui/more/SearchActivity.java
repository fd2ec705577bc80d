/*
 * Searches articles by keyword, 20 per request, and lists them with a load-more footer. doSearch
 * resets the results and page and starts a SearchTask, and the footer button advances the page and
 * starts another. Each task fetches one page from MoreServiceCenter in the background and appends
 * it to artList, which the adapter shows with the keyword highlighted. Only the task last stored
 * in mTask may update the screen. Tapping a row opens ArticleActivity with the whole result list
 * and the tapped position.
 */
package com.garviDor.suzhou001.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.data.MoreServiceCenter;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.utils.PreferenceHelper;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends Activity {

	private final String TAG = getClass().getSimpleName();
	public static final String EXTRA_KEYWORDS = "keywords";
	/**
	 * Sent as the page size with each request, and also the threshold that decides whether more
	 * pages may exist.
	 */
	private static final int ITEMS_PER_PAGE = 20;

	private EditText mEtSearch;
	private ListView lv;
	private SearchAdapter adapter;

	private Button btnFooter;
	private ProgressBar pbFooter;

	private List<NewsArticle> artList = null;
	private String keyWord = null;
	/**
	 * The page number of the last request, counted from 1. doInBackground reads it and keyWord at
	 * the moment it runs.
	 */
	private int page = 1;
	private SearchTask mTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(PreferenceHelper.getTheme(this));
		setContentView(R.layout.search);

		initViews();
		initData();
	}

	private void initViews() {
		mEtSearch = (EditText) findViewById(R.id.search_text);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doSearch();
				// Any editor action starts a search. Returning false leaves the action unconsumed,
				// so the default editor handling still runs.
				return false;
			}
		});

		lv = (ListView) findViewById(R.id.search_result);
		lv.setOnItemClickListener(itemClickListener);

		// 添加footer
		View footer = LayoutInflater.from(this).inflate(R.layout.foot_view, null);
		pbFooter = (ProgressBar) footer.findViewById(R.id.foot_pb);
		pbFooter.setVisibility(View.INVISIBLE);

		btnFooter = (Button) footer.findViewById(R.id.foot_btn);
		btnFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page is advanced before the task starts because the task reads it. If the
				// request fails, onPostExecute steps it back.
				page++;
				mTask = new SearchTask();
				mTask.execute();
			}
		});
		lv.addFooterView(footer);
		// setOnClickListener makes a view clickable, so this call must come after it. It keeps the
		// footer inert until a search has shown that more pages may exist.
		btnFooter.setClickable(false);

		adapter = new SearchAdapter(this, lv);
		lv.setAdapter(adapter);
	}

	private void initData() {
		keyWord = getIntent().getStringExtra(EXTRA_KEYWORDS);
		// A keyword passed in the starting Intent fills the field and searches at once; without
		// one the screen waits for input.
		if (StringKit.isNotEmpty(keyWord)) {
			mEtSearch.setText(keyWord);
			doSearch();
		}
	}

	public void onSearchClick(View v) {
		doSearch();
	}

	private void doSearch() {
		// An empty field gets an error shown on it, and no request starts.
		if (mEtSearch.getText().length() == 0) {
			mEtSearch.setError(getString(R.string.message_search_empty));
		} else {
			// 在搜索的同时隐藏系统键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);
			}

			// 清空list
			adapter.setArticleList(null);
			adapter.setKeywords(null);
			adapter.notifyDataSetChanged();
			artList = null;

			keyWord = mEtSearch.getText().toString();
			page = 1;
			mTask = new SearchTask();
			mTask.execute();
		}
	}

	/** 按关键字分页搜索文章 */
	class SearchTask extends AsyncTask<String, Void, List<NewsArticle>> {

		@Override
		protected List<NewsArticle> doInBackground(String... params) {
			List<NewsArticle> list = null;
			try {
				list = MoreServiceCenter.search(keyWord, ITEMS_PER_PAGE, page);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}

			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnFooter.setVisibility(View.GONE);
			pbFooter.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			super.onPostExecute(result);
			// A newer search or page request has replaced mTask, so this result is dropped.
			// Otherwise a slow page-2 load that finishes after a fresh search would be appended to
			// the new results.
			if (this != mTask) {
				return;
			}
			btnFooter.setVisibility(View.VISIBLE);
			pbFooter.setVisibility(View.GONE);
			if (result != null) {
				if (artList == null) {
					artList = result;
				} else {
					artList.addAll(result);
				}
				// A short page ends the results. With 20 per page, a page of 13 sets the no-more
				// text and disables the button, while exactly 20 leaves it enabled.
				if (result.size() < ITEMS_PER_PAGE) {
					btnFooter.setText(getString(R.string.bottom_more_no));
					btnFooter.setClickable(false);
				} else { // 可能还有没加载完的数据
					btnFooter.setText(getString(R.string.bottom_more));
					btnFooter.setClickable(true);
				}
			} else { // error
				MyToast.show(getString(R.string.message_search_failed));
				// A failure on page 3 sets page back to 2, so the next footer tap asks for page 3
				// again. Page 1 stays at 1.
				if (page > 1) {
					page--;
				}
			}

			// The adapter is rebound even on failure, so it again shows artList after doSearch
			// cleared it.
			adapter.setKeywords(keyWord);
			adapter.setArticleList(artList);
			adapter.notifyDataSetChanged();
		}

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The whole result list goes along with the tapped position, so ArticleActivity can
			// move among the results. Before any result arrives, a tap does nothing.
			if (artList != null) {
				NewsPage page = new NewsPage();
				page.setArticlelist(artList);
				page.setCpage(getString(R.string.title_search));
				Bundle bundle = new Bundle();
				bundle.putSerializable("PAGE", page);
				bundle.putInt("CHILD", arg2);

				Intent intent = new Intent(SearchActivity.this, ArticleActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

}
