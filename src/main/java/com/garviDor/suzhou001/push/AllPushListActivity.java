/*
 * Shows a paged, pull-to-refresh list of all pushed news articles. onResume starts the first load,
 * pulling down reloads from the start, and the footer button fetches the next page using the id of
 * the last shown article as a cursor. Each load runs in a QueryTask, and starting one cancels the
 * previous task. onPostExecute either replaces or extends artList, depending on the RESET flag set
 * by whoever started the load. Tapping a row opens the article viewer over the whole loaded list.
 */
package com.garviDor.suzhou001.push;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.ui.comment.FavoriteListAdapter;
import com.garviDor.suzhou001.utils.PreferenceHelper;

import java.util.List;

public class AllPushListActivity extends Activity{

    private final String TAG = getClass().getSimpleName();
    private PullToRefreshListView mListView;
    private RelativeLayout progressBar;
    private Button moreBtn;
    private ProgressBar mProgress;

    private FavoriteListAdapter adapter;

    private List<NewsArticle> artList = null;
    /**
     * Read by onPostExecute of the next finished task: true replaces artList with the result,
     * false appends the result as a new page.
     */
    private boolean RESET = false;// 是否重置列表

    QueryTask mQueryTask = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(PreferenceHelper.getTheme(this));// 设置主题
        setContentView(R.layout.live_news_listview);
        initViews();
    }

    private void initViews(){
        mListView = (PullToRefreshListView)findViewById(R.id.live_list);
        progressBar = (RelativeLayout) findViewById(R.id.progressLayout2);
        
      //设置分页加载监听
        View foot = LayoutInflater.from(AllPushListActivity.this).inflate(R.layout.foot_view, null);
        moreBtn = (Button) foot.findViewById(R.id.foot_btn);
        mProgress = (ProgressBar) foot.findViewById(R.id.foot_pb);
        moreBtn.setText(getString(R.string.bottom_more));
        moreBtn.setOnClickListener(moreClick);
        mListView.addFooterView(foot);     

        adapter = new FavoriteListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClick);

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                RESET = true;
                startQuery(0);
            }
        });
    }

    /** 分页加载响应 **/
    View.OnClickListener moreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RESET = false;
            int min_id = getSmallID(artList);
            startQuery(min_id);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume triggers a load; coming back to the activity later keeps the list
        // already shown.
        if (artList == null) {
            RESET = true;
            startQuery(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopQuery();        
    }

    private void startQuery(int min) {
        // Cancelling first keeps two tasks from both writing artList; a cancelled AsyncTask skips
        // onPostExecute.
        stopQuery();
        mQueryTask = new QueryTask(min);
        mQueryTask.execute();
    }
    
    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    /** 获取最小ID 作为参数 **/
    private int getSmallID(List<NewsArticle> articleList){
        // An empty or not-yet-loaded list yields 0, the same value used for a fresh first-page
        // load.
        if (articleList == null || articleList.size() == 0) { return 0; }
        int size = articleList.size();
        // The last article's string id is parsed as the cursor; for example "1234" gives lessThan
        // 1234 for the next page.
        return Integer.parseInt(articleList.get(size - 1).getId());
    }

    /** 查询任务 **/
    class QueryTask extends AsyncTask<String, Integer, List<NewsArticle>> {

        int lessThan;

        public QueryTask(int lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            moreBtn.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<NewsArticle> doInBackground(String... params) {
        	// Stays null when the fetch throws, which onPostExecute reports with a toast instead
        	// of touching the list.
        	List<NewsArticle> atList = null;
            //获取推送新闻列表
            try {
                atList = PushServiceCenter.getAllPushArticles(lessThan);
            } catch (Exception e) {
                Logger.e("", e.getMessage(), e);
            }
            return atList;
        }

        @Override
        protected void onPostExecute(List<NewsArticle> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            mListView.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);

            // Called before the result is checked, so a failed fetch also ends the pull-to-refresh
            // animation.
            mListView.onRefreshComplete();
            if (result != null) {// 不为空时加载到列表
            	if (RESET) {
    				artList = result;
    			} else {
    				if (artList == null) {
                        artList = result;
                    }else {
                        artList.addAll(result);
                    }
    			}
                adapter.setArticleList(artList);
                adapter.notifyDataSetChanged();
                
                // 没有更多了
				if (result.size() < 10) {
					// A page shorter than 10 items is taken as the end: 7 results switch the
					// footer button to the no-more text and make it unclickable, while exactly 10
					// keep it enabled.
					moreBtn.setText(getString(R.string.bottom_more_no));
					moreBtn.setClickable(false);
				} else {
					moreBtn.setText(getString(R.string.bottom_more));
					moreBtn.setClickable(true);
				}
                
            } else {
                MyToast.show("获取推送新闻失败!");
            }
        }

    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            try {
                // Positions count header rows such as the pull-to-refresh header, so with one
                // header the tapped position 3 maps to artList index 2.
                int header_count = mListView.getHeaderViewsCount();
                ArticleActivity.viewNews(AllPushListActivity.this, artList,
                        position - header_count, "push", getString(R.string.title_push));
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    };

}
