/*
 * Shows the hottest comments day by day in a pull-to-refresh expandable list, one group per date,
 * newest first. AsyncUpdate does all loading: with no argument it asks RankServiceCenter for the
 * latest ranking date, falling back to today, and with a date argument it loads that day.
 * onPostExecute stores the result in mCommentMap under rankDate and expands every group. The
 * footer button steps back one day from rankDate, and pull-to-refresh clears the map and restarts
 * from the latest date. Loads touch the adapter, list and footer views, so they run only after
 * onCreate and onCreateView.
 */
package com.garviDor.suzhou001.ui.fm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.PullToRefreshExpandListView;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.data.RankServiceCenter;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * 最热评论
 * */
public class FmCommentHit extends Fragment{
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Set only by a load without a date argument.
	 */
	private String	latestDate = null;

	private PullToRefreshExpandListView	elv = null;
	private List<NewsComment> commentList = null;
	private CommentExpandAdapter	mAdapter = null;
	private TreeMap<String, List<NewsComment>> mCommentMap;
	
	private RelativeLayout rl = null;
	private Button mBtnMore;
	private ProgressBar mPbFooter;
	/**
	 * Date of the most recently loaded day. It is the key for stored results and the starting
	 * point for the next "more" press.
	 */
	String rankDate = null;
	
	View.OnClickListener onMoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Needs at least 8 characters before deriving the previous day; until then a press
			// does nothing.
			if ( rankDate == null || rankDate.length() < 8 )
				return;
			String date = Utils.getYesterday(rankDate);
			getData(date, false);
		}
	};
	
	ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			try {
				String groupDate = (String) mAdapter.getGroup(groupPosition);
				List<NewsComment> lstComments = mCommentMap.get(groupDate);
				// Goes through the adapter's group key so the click maps to the same list the row
				// was drawn from. A bad position or missing data ends in the catch and is only
				// logged.
				NewsComment commentClick = lstComments.get(childPosition);
				NewsArticle artClick = commentClick.getArticle();
				List<NewsArticle> listArticles = new ArrayList<NewsArticle>();
				listArticles.add(artClick);
				ArticleActivity.viewNews(getActivity(), listArticles, 0, null, "最热评论");
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			// Returning true marks the click as handled.
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new CommentExpandAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		View view = inflater.inflate(R.layout.fm_comment_hot, container, false);
		elv = (PullToRefreshExpandListView)view.findViewById(R.id.fm_comment_list);
	    elv.setGroupIndicator(getResources().getDrawable(R.drawable.expandablelistviewselector));
	    // Reverse string order puts later keys first, e.g. key b sorts above key a, so the newest
	    // day heads the list.
	    mCommentMap = new TreeMap<String, List<NewsComment>>(reverseComparator);
        elv.setOnRefreshListener(new PullToRefreshExpandListView.OnRefreshListener() {
			public void onRefresh() {
				try {
					boolean conn = MyApplication.checkNetwork();
					if (conn) {
						// Refresh ignores the date argument and reloads from the server's latest
						// date.
						getData("", true);
					} else {
						elv.onRefreshComplete();
					}
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
				}
			}
		});
        
// foot
     	View footer = View.inflate(getActivity(), R.layout.foot_view, null);
        mBtnMore = (Button)footer.findViewById(R.id.foot_btn);
        mBtnMore.setOnClickListener(onMoreClick);
        mBtnMore.setText(R.string.bottom_more);
        mPbFooter = (ProgressBar)footer.findViewById(R.id.foot_pb);
        mPbFooter.setVisibility(View.GONE);
        elv.addFooterView(footer);
// end foot
        
        rl = (RelativeLayout) view.findViewById(R.id.progressLayout_fm_comment);

    	rankDate = Utils.getSimpleDateStr(calendar.getTime());
    	
		elv.setAdapter(mAdapter);
    	elv.setOnChildClickListener(onChildClick);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// commentList stays null until a load returns data, so each resume retries until one
		// succeeds, and later resumes keep what is shown.
		if (commentList == null){
			new AsyncUpdate().execute();
		}
	}
	
	public String changedate(String date) {
		// Pads a single character to two, e.g. "5" becomes "05".
		if (date.length() == 1)
			date = "0" + date;
		return date;
	}
	
	public void getData(String date, boolean refresh) {
		if (refresh) {
			// Clearing the map and detaching it from the adapter before the reload empties the
			// list at once, so old days do not stay visible.
			mCommentMap.clear();
			mAdapter.setMap(null);
			mAdapter.notifyDataSetChanged();

			new AsyncUpdate().execute();
		} else {
			new AsyncUpdate().execute(date);
		}
	}
	
	private boolean isAfterLatestDate(String queryDate) {
		boolean ret = false;
		if (latestDate == null)
			return ret;
		if (queryDate == null)
			return ret;
		if (Integer.valueOf(queryDate) > Integer.valueOf(latestDate))
			ret = true;
		return ret;
	}

	private void expandGroups() {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			elv.expandGroup(i);
		}
	}
	
	static Comparator<String> reverseComparator  =  new Comparator<String>() 
    { 
        public int compare(String lhs, String rhs) 
        { 
            return rhs.compareTo(lhs); 
        } 
    };
	
	public class AsyncUpdate extends AsyncTask<String, Integer, List<NewsComment>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer shows the spinner in place of the button while a load runs.
			mBtnMore.setVisibility(View.INVISIBLE);
			mPbFooter.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected List<NewsComment> doInBackground(String... params) {
			String date = null;
			List<NewsComment> artList = null;
			try {
				// No argument means a fresh start: the server's latest ranking date is trimmed and
				// used, or today's date if it sends none.
				if ( params.length == 0 ) {
					String d = RankServiceCenter.getHotCommentsDate();
					if (d != null && d.length() != 0) {
						d = d.trim();
					} else {
						Calendar calendar = Calendar.getInstance();
						d = Utils.getSimpleDateStr(calendar.getTime());
					}
					latestDate = d;
					date = latestDate; 
				
				} else {
					date = params[0];
				}
				artList = RankServiceCenter.getHotComments(date);
				// rankDate moves only if the fetch returns without throwing, so a failed "more"
				// load can be retried from the same day.
				rankDate = date;
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return artList;
		}

		@Override
		protected void onPostExecute(List<NewsComment> result) {
			super.onPostExecute(result);
			rl.setVisibility(View.GONE);
			elv.setVisibility(View.VISIBLE);
			elv.onRefreshComplete();
			mBtnMore.setVisibility(View.VISIBLE);
			mPbFooter.setVisibility(View.GONE);
			
			// A null result hides and disables the "more" button. The next load that returns data,
			// such as a pull-to-refresh, shows and enables it again.
			if ( result == null ) {
				mBtnMore.setVisibility(View.GONE);
				mBtnMore.setClickable(false);
			} else {
				commentList = result;
				// Results are keyed by day, so loading a day that is already present replaces its
				// list instead of adding a second group.
				mCommentMap.put(rankDate, result);
				mAdapter.setMap(mCommentMap);
				mAdapter.notifyDataSetChanged();
				expandGroups();
				mBtnMore.setClickable(true);
			}
		}
	}

}
