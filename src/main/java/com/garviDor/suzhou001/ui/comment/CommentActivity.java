/*
 * Shows a pageable list of comments for one article (latest or hot) or the user's own comments,
 * depending on the TYPE extra. getData starts a background QueryTask that calls
 * CommentServiceCenter.getComments with a cursor: "0" for the first page, or the id of the last
 * loaded comment for the next page. RESET decides whether the arriving page replaces mCommentList
 * or is appended to it, and the shared list is handed to CommentAdapter. A single isTaskRunning
 * flag covers both the query task and the like task, so only one of them runs at a time. A static
 * instance lets CommentActivityGroup refresh the list after posting.
 */
package com.garviDor.suzhou001.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hualong.framework.kit.FileOperation;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.data.CommentServiceCenter;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示最新评论的页面, 也用于显示我的评论的页面
 */
public class CommentActivity extends Activity {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Most recently created instance. onDestroy clears it only if it still points to this object,
     * so an older instance being destroyed cannot wipe out a newer one.
     */
    private static CommentActivity instance = null;
    private PullToRefreshListView mListView = null;
    private CommentAdapter adapter = null;
    private RelativeLayout progressBar = null;

    private Button moreBtn = null;
    private ProgressBar mProgress = null;
    /**
     * Article id and list type read from the launching Intent. Both are passed unchanged to
     * getComments; TYPE also selects the click behaviour, the banner ad and whether screenshots
     * are saved.
     */
    private String ID = null;
    private String TYPE = null;
    private AdView mAdView = null;
    /**
     * All comments loaded so far, in the order the pages arrived. The adapter holds this same list
     * object.
     */
    private List<NewsComment> mCommentList = null;
    /**
     * Read in onPostExecute to decide between replacing and appending; it is set just before each
     * request starts.
     */
    private boolean RESET = false; // if reset comment list
    /**
     * Set on the background thread when the cursor is "0", so an empty first page shows the
     * no-comment text instead of the no-more text.
     */
    private boolean isFirstFetch = false;
    // flag of task running
    private boolean isTaskRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_item_main);
        instance = this;
        mListView = (PullToRefreshListView) findViewById(R.id.comment_list);
        adapter = new CommentAdapter(this);

        progressBar = (RelativeLayout) findViewById(R.id.comment_progress);
        View foot = LayoutInflater.from(this).inflate(R.layout.foot_view, null);
        moreBtn = (Button) foot.findViewById(R.id.foot_btn);
        mProgress = (ProgressBar) foot.findViewById(R.id.foot_pb);
        moreBtn.setText(getString(R.string.bottom_more));
        moreBtn.setOnClickListener(moreClick);
        // Header and footer views are added before setAdapter, which older Android ListView
        // versions require.
        mListView.addFooterView(foot);
        mAdView = new AdView(this);
        mListView.addHeaderView(mAdView);
        mListView.setAdapter(adapter);

        ID = getIntent().getStringExtra("ID");
        TYPE = getIntent().getStringExtra("TYPE");

        // The my-comments list opens the commented article on tap and shows article titles; every
        // other type records a like on tap.
        if (CommentActivityGroup.TYPE_MY.equals(TYPE)) {
            mListView.setOnItemClickListener(clickListenerMy);
            adapter.setShowTitle(true);
        } else {
            // listener for comment like
            mListView.setOnItemClickListener(clickListener);
        }
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                refresh();
            }
        });

        refresh();
    }

    /**
     * 截图保存当前列表 (仅限最新评论列表)
     */
    public void press(View view) {
        Logger.d(TAG, "key down");
        // Only the latest-comments list is captured. Its background is forced to white before
        // capture and stays white afterwards; the file name is built from the article id, e.g. ID
        // "42" gives "cmtlist_42".
        if (CommentActivityGroup.TYPE_TIME.equals(TYPE)) {
            mListView.setBackgroundColor(Color.WHITE);
            Bitmap bmp = Utils.getViewBitmap(mListView);
            FileOperation.save(bmp, "cmtlist_" + ID);
        }
    }

    public static CommentActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Refresh data
     */
    public void refresh() {
        // Ignored while any query or like task is running. Otherwise RESET makes the result
        // replace the list, and "0" requests the first page.
        if (isTaskRunning) {
            return;
        }
        RESET = true;
        getData("0");
    }

    View.OnClickListener moreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isTaskRunning) {
                return;
            }
            RESET = false;
            // Requests the page after the last loaded comment, using that comment's id as the
            // cursor; e.g. a last id of "1234" sends "1234". With nothing loaded the cursor is
            // "0", but RESET stays false, so the page is appended.
            getData(String.valueOf(getSmallID(mCommentList)));
        }
    };

    private void getData(String param) {
        // With no network no task starts, so the UI is put back into its idle state:
        // pull-to-refresh is ended, the first-load spinner is hidden, and the more button is shown
        // and made clickable.
        if (!MyApplication.checkNetwork()) {
            mListView.setVisibility(View.VISIBLE);
            mListView.onRefreshComplete();
            progressBar.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);
            moreBtn.setClickable(true);
            mProgress.setVisibility(View.GONE);
        } else {
            if (!isTaskRunning) {
                new QueryTask().execute(param);
            }
        }
    }

    public List<NewsComment> getCommentList() {
        return mCommentList;
    }

    /**
     * Parses the id of the last element as an int, and returns 0 for a null or empty list.
     */
    private int getSmallID(List<NewsComment> articleList) {
        int id = 0;
        if (articleList != null && articleList.size() >= 1) {
            id = Integer.parseInt(articleList.get(articleList.size() - 1).getId());
        }
        return id;
    }

    /**
     * @category 查询最新评论内容
     */
    class QueryTask extends AsyncTask<String, Integer, List<NewsComment>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the work starts, so any refresh, more click or like is
            // ignored until onPostExecute clears the flag.
            isTaskRunning = true;
            moreBtn.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<NewsComment> doInBackground(String... params) {
            List<NewsComment> atList = null;
            try {
                String param = params[0];
                if (param.equals("0")) {
                    isFirstFetch = true;
                } else {
                    isFirstFetch = false;
                }
                // Any exception leaves atList null, which onPostExecute reports as a failed fetch.
                atList = CommentServiceCenter.getComments(ID, TYPE, param);
            } catch (Exception e) {
                Logger.e("", e.getMessage(), e);
            }
            return atList;
        }

        @Override
        protected void onPostExecute(List<NewsComment> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mListView.onRefreshComplete();
            // Null means failure: a toast is shown and the current list is kept.
            if (result == null) {
                MyToast.show(getString(R.string.message_fetch_comment_failed));
            } else {
                if (RESET) {
                    mCommentList = result;
                } else {
                    if (mCommentList == null) {
                        mCommentList = result;
                    } else {
                        // Appends in place to the list object the adapter already holds.
                        mCommentList.addAll(result);
                    }
                }
                adapter.setCommentList(mCommentList);
                adapter.notifyDataSetChanged();
                // Button state is set from the size of this page. An empty first page shows the
                // no-comment text; fewer than 10 items (e.g. 7) means there are no more pages and
                // the button is made unclickable; 10 or more keeps it clickable.
                if (result.size() == 0 && isFirstFetch) {
                    moreBtn.setText(getString(R.string.bottom_no_comment));
                    moreBtn.setClickable(false);
                } else if (result.size() < 10) {
                    moreBtn.setText(getString(R.string.bottom_more_no));
                    moreBtn.setClickable(false);
                } else {
                    moreBtn.setText(getString(R.string.bottom_more));
                    moreBtn.setClickable(true);
                }
            }
            // The banner ad is configured and started after every finished query, but only in the
            // my-comments list.
            if (CommentActivityGroup.TYPE_MY.equals(TYPE)) {
                mAdView.setAdid(AdProperties.getAdNumber("comment", AdPosition.BANNER));
                mAdView.start();
            }
            // Cleared last, on both the success and the failure path, so refresh, more and like
            // work again.
            isTaskRunning = false;
        }
    }

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NewsComment comment = (NewsComment) parent.getItemAtPosition(position);
            if (!isTaskRunning) {
                // The list index is the row position minus the header views; e.g. with one header,
                // position 3 becomes index 2 in mCommentList, the slot that CommentLikeTask later
                // overwrites.
                new CommentLikeTask(position - mListView.getHeaderViewsCount(), comment)
                        .execute();
            }
        }
    };

    /**
     * Task for comment like
     */
    class CommentLikeTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Index into mCommentList, already adjusted for header views.
         */
        private int position;
        private NewsComment comment = null;

        public CommentLikeTask(int position, NewsComment comment) {
            super();
            this.position = position;
            this.comment = comment;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            isTaskRunning = false;
            // On success the hit count is raised by one locally and the list is redrawn without
            // reloading. False is reported as already liked.
            if (result) {
                comment.setHits(comment.getHits() + 1);
                mCommentList.set(position, comment);
                adapter.setCommentList(mCommentList);
                adapter.notifyDataSetChanged();
            } else {
                MyToast.show(getString(R.string.message_comment_already_liked));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same flag as QueryTask, so a refresh or more click is ignored while a like
            // is pending.
            isTaskRunning = true;

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return CommentServiceCenter.likeComment(comment.getId());
        }
    }

    /**
     * 跳转到我的评论页面
     * 
     * @param context
     */

    public static void showMyComment(Context context) {
        // Only TYPE is added, so ID is null in the activity that is started.
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("TYPE", CommentActivityGroup.TYPE_MY);
        context.startActivity(intent);
    }

    private AdapterView.OnItemClickListener clickListenerMy = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Wraps the tapped comment's article in a one-item list and opens it at index 0,
                // skipping articles with an empty id. Any exception, e.g. from a comment without
                // an article, is logged and the tap is ignored.
                NewsComment comment = (NewsComment) parent.getItemAtPosition(position);
                NewsArticle article = comment.getArticle();
                if (!StringKit.isEmpty(article.getId())) {
                    List<NewsArticle> list = new ArrayList<NewsArticle>();
                    list.add(article);
                    ArticleActivity.viewNews(CommentActivity.this, list, 0, "comment",
                            getString(R.string.title_my_comment));
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    };
}
