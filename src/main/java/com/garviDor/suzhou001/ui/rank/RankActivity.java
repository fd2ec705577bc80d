/*
 * Shows ranked news articles grouped under date headers, ranked by hits or by comments according
 * to the "TYPE" intent extra. Each load runs an AsyncUpdate task that fetches one day's list off
 * the main thread. When the task finishes, the list is stored in a date-keyed map that the adapter
 * reads to build its groups. The first load and pull-to-refresh ask the service for the newest
 * date, while the footer button asks for the day before the last one fetched, so older days stack
 * below newer ones. rankDate is the shared cursor between the task and that button.
 */
package com.garviDor.suzhou001.ui.rank;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.PullToRefreshExpandListView;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.data.RankServiceCenter;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.utils.Utils;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RankActivity extends Activity {

    public static final int TYPE_MOST_HITS = 0;
    public static final int TYPE_MOST_COMMENTS = 1;
    private final String TAG = getClass().getSimpleName();

    /**
     * Set only by a load that asks the service for the newest date; read by isAfterLatestDate.
     */
    private String latestDate = null;
    private PullToRefreshExpandListView elv = null;
    /**
     * Last non-null list received; onResume starts a load only while this is still null, so coming
     * back to the activity does not fetch again.
     */
    private List<NewsArticle> articleList = null;
    private RankAdapter rankAdapter = null;

    /**
     * Maps a day key to that day's articles; built as a TreeMap with reverseComparator, so key
     * iteration, and thus group order, puts the newest day first.
     */
    private Map<String, List<NewsArticle>> mArticleMap;
    private int type = TYPE_MOST_HITS;
    private RelativeLayout rl = null;
    /**
     * Date of the most recently fetched day, written by the background task and read by the more
     * button to work out the previous day.
     */
    String rankDate = null;
    AdView mAdView = null;
    private Button mBtnMore;
    private ProgressBar mPbFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity);

        Calendar now = Calendar.getInstance();

        rl = (RelativeLayout) this.findViewById(R.id.progressLayout_rank);
        elv = (PullToRefreshExpandListView) this.findViewById(R.id.rank_list);
        elv.setGroupIndicator(this.getResources().getDrawable(R.drawable.expandablelistviewselector));

        mAdView = new AdView(this);
        mAdView.setAdid(AdProperties.getAdNumber("WeatherAndTopPage",
                AdPosition.BANNER));
        // The ad banner is a list header, so it scrolls with the rows; it is started each time a
        // load completes.
        elv.addHeaderView(mAdView);

        mArticleMap = new TreeMap<String, List<NewsArticle>>(reverseComparator);
        elv.setOnRefreshListener(new PullToRefreshExpandListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // With no network the refresh indicator is closed at once instead of being
                    // left spinning.
                    if (MyApplication.checkNetwork()) {
                        // An empty date with refresh true takes the full-reload path, where the
                        // date argument is not used.
                        getData("", true);
                    } else {
                        elv.onRefreshComplete();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        });

        rankAdapter = new RankAdapter(this);
        
        View footer = View.inflate(this, R.layout.foot_view, null);
        mBtnMore = (Button) footer.findViewById(R.id.foot_btn);
        mBtnMore.setOnClickListener(onMoreClick);
        mBtnMore.setText(R.string.bottom_more);
        mPbFooter = (ProgressBar) footer.findViewById(R.id.foot_pb);
        mPbFooter.setVisibility(View.GONE);
        elv.addFooterView(footer);
        
        // Starts as today's date string and is replaced once the first load records the date it
        // actually used.
        rankDate = Utils.getSimpleDateStr(now.getTime());
        elv.setAdapter(rankAdapter);
        elv.setOnChildClickListener(this.onChildClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        type = this.getIntent().getExtras().getInt("TYPE", TYPE_MOST_HITS);
        if (null == articleList)
        {
            new AsyncUpdate(type).execute();
        }
    }

    // Sorts date keys newest first
    static Comparator<String> reverseComparator = new Comparator<String>(){

        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
        
    };
    
    /**
     * Left-pads a one-character value with a zero, e.g. "7" becomes "07"; any other length passes
     * through unchanged.
     */
    public String changedate(String date) {

        if (date.length() == 1) {
            date = "0" + date;
        }
        return date;
    }

    /**
     * With refresh true, the map and the adapter are emptied before a parameterless load so old
     * days do not linger, and the task finds the newest date itself; otherwise the given date is
     * loaded and added beside the days already shown.
     */
    public void getData(String date, boolean refresh) {

        if (refresh) {
            mArticleMap.clear();
            rankAdapter.setMap(null);
            rankAdapter.notifyDataSetChanged();
            new AsyncUpdate(type).execute();
        } else {
            new AsyncUpdate(type).execute(date);
        }
    }

    View.OnClickListener onMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pages back only when rankDate holds at least eight characters; each press loads the
            // day before the last fetched one, which then becomes rankDate.
            if (rankDate != null && rankDate.length() >= 8) {
                getData(Utils.getYesterday(rankDate), false);
            }
        }
    };

    /**
     * Compares as integers rather than as strings, so "12" counts as after "9" although it sorts
     * before it as text; it is false when either value is null, and a non-numeric string throws
     * NumberFormatException.
     */
    private boolean isAfterLatestDate(String date) {
        return latestDate != null && date != null
                && Integer.valueOf(date).intValue() > Integer.valueOf(latestDate);
    }
    

    ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            try {
                // The group label is the date key, so the whole day's list is handed over and
                // ArticleActivity can page through that day starting at the tapped child.
                String groupString = (String) rankAdapter.getGroup(groupPosition);
                List<NewsArticle> articleListClick = mArticleMap.get(groupString);
                String title;
                if(type == TYPE_MOST_HITS){
                	title = getString(R.string.rank_title_click);
                }else{
                	title = getString(R.string.comment_num_rank);
                }
                ArticleActivity.viewNews(RankActivity.this, articleListClick, childPosition,"WeatherAndTopPage" ,title);

            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            // Reports the click as handled even when opening the article threw.
            return true;
        }
    };

    /**
     * Called after every successful load so each day's articles are visible without tapping its
     * header.
     */
    private void expandGroups() {
        for (int i = 0; i < rankAdapter.getGroupCount(); ++i) {
            elv.expandGroup(i);
        }
    }

    /**
     * Loads one day of rankings: run with no argument it first finds the newest date, run with one
     * date string it loads that day.
     */
    public class AsyncUpdate extends AsyncTask<String, Integer, List<NewsArticle>> {

        /**
         * Captured at construction, so a running task keeps the ranking kind it started with.
         */
        private int type;
        public AsyncUpdate(int type) {
            super();
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The more button is hidden while loading, so a second page request cannot overlap
            // this one.
            mBtnMore.setVisibility(View.INVISIBLE);
            mPbFooter.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<NewsArticle> doInBackground(String... params) {
            List<NewsArticle> artList = null;
            String date = null;
            try {

                if (params.length == 0) {
                    if(type == TYPE_MOST_HITS)
                        date = RankServiceCenter.getNewDate("djph");
                    else if(type == TYPE_MOST_COMMENTS)
                        date = RankServiceCenter.getHotArticlesDate();
                    // A null or empty date from the service falls back to today's date; a returned
                    // date is trimmed before use.
                    if (date == null || date.length() == 0) {
                        Calendar now = Calendar.getInstance();
                        date = Utils.getSimpleDateStr(now.getTime());
                    }else{
                        date = date.trim();
                    }
                    latestDate = date;
                } else {
                    date = params[0];
                }
                
                if(type == TYPE_MOST_HITS){
                	artList = RankServiceCenter.getRankList(date);
                }else if(type == TYPE_MOST_COMMENTS){
                	artList = RankServiceCenter.getHotArticles(date);

                }
                // Set only if the fetch returns without throwing; on an exception rankDate keeps
                // its old value and null is returned.
                rankDate = date;
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return artList;
        }

        @Override
        protected void onPostExecute(List<NewsArticle> result) {
            super.onPostExecute(result);
            mAdView.start();
            rl.setVisibility(View.GONE);
            elv.setVisibility(View.VISIBLE);
            elv.onRefreshComplete();
            mBtnMore.setVisibility(View.VISIBLE);
            mPbFooter.setVisibility(View.GONE);
            // A null result means the fetch failed or threw; the more button is removed and the
            // map is left unchanged.
            if (result == null) {
                mBtnMore.setVisibility(View.GONE);
                mBtnMore.setClickable(false);
            } else {
                articleList = result;
                // Keyed by rankDate, which doInBackground just set, so loading the same day again
                // replaces its entry instead of adding a second group.
                mArticleMap.put(rankDate, articleList);
                rankAdapter.setMap(mArticleMap);
                rankAdapter.notifyDataSetChanged();
                expandGroups();
                mBtnMore.setClickable(true);
            }
        }
    }

}
