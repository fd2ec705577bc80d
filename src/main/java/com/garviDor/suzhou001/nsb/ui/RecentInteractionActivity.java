/*
 * Shows two tabs, likes and comments on the current user's messages, in one pull-to-refresh list
 * that shares one adapter. The intent chooses the tab that opens first and supplies counts of new
 * likes and replies. When a tab's count is zero, the tab loads read history page by page, with a
 * "more" footer and pull-to-refresh. Otherwise it makes one unpaged load with neither. The RESET
 * flag, set by show() and by the footer handlers, tells each paged task's onPostExecute whether to
 * replace or append the cached list. Tapping a row opens ItemDetailActivity.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.adapter.InteractionAttentionAdapter;
import com.garviDor.suzhou001.nsb.adapter.InteractionLikeCommentAdapter;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.ui.BackActivity;

import java.util.List;

public class RecentInteractionActivity extends BackActivity {

	/**
	 * Tag passed to Logger by every catch block in this activity and its tasks.
	 */
	private final String TAG = getClass().getSimpleName();

	private RadioButton mRbLike, mRbComment;
	private ProgressBar mProgress;
	private PullToRefreshListView mLvList;

	private InteractionLikeCommentAdapter mLikeCommentAdapter;
	private InteractionAttentionAdapter mAttentionAdapter;

	public static final String INTERACTION_LIKE = "like";
	public static final String INTERACTION_ATTENTION = "attention";
	public static final String INTERACTION_COMMENT = "comment";

	private List<SrMessage> mLikeList;
	private List<SrReplyMessage> mReplyList;

	private View foot;
	private Button moreBtn;
	private ProgressBar mProgressFoot;
	/**
	 * Page size for the paged loads; a page shorter than this marks the end of the history.
	 */
	private final int FETCH_NUMBER = 10;
	/**
	 * Keeps "0" when no "user_id" preference is stored, and every fetch sends this value.
	 */
	private String userId = "0";
	
	/**
	 * 此处用来接收 新评论或、新赞的数量。
	 */
	private int likeNumNew = 0;
	private int replyNumNew = 0;

	/**
	 * True before a first or refreshed load, so the result replaces the cached list; false before
	 * a "more" click, so it appends. Tasks read it in onPostExecute, so a task that finishes late
	 * sees whatever value the latest show() or click set.
	 */
	private boolean RESET = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_interaction_activity);
		setTitle(R.string.recent_interaction);
		// Read once here; a nonzero new-like or new-reply count puts that tab in unpaged mode for
		// the life of the activity.
		userId = PreferenceKit.getString(this, "user_id", "0");
		likeNumNew = getIntent().getIntExtra("noti_like_num", 0);
		replyNumNew = getIntent().getIntExtra("noti_reply_num", 0);

		initView();
	}

	private void initView() {
		// One adapter serves both tabs; each task switches it with setLike before handing over its
		// list.
		mLikeCommentAdapter = new InteractionLikeCommentAdapter(this);

		mRbLike = (RadioButton) findViewById(R.id.interaction_like);
		mRbComment = (RadioButton) findViewById(R.id.interaction_comment);

		mLvList = (PullToRefreshListView) findViewById(R.id.interaction_list);
		mLvList.setAdapter(mLikeCommentAdapter);

		mProgress = (ProgressBar) findViewById(R.id.interaction_progress);

		// Inflated with no parent because it is attached only through addFooterView, in initView
		// and show().
		foot = LayoutInflater.from(this).inflate(R.layout.foot_view2, null);
		moreBtn = (Button) foot.findViewById(R.id.foot_btn);
		mProgressFoot = (ProgressBar) foot.findViewById(R.id.foot_pb);
		moreBtn.setText(getString(R.string.bottom_more));

		mRbLike.setOnClickListener(listener);
		mRbComment.setOnClickListener(listener);

		// Zero opens the like tab and any other value opens the comment tab.
		type = getIntent().getIntExtra("noti_center_type", 0);

		// The footer is added here for the tab opened first, and show() adds or removes it on each
		// switch. It is left out when a tab loads unread items, because that load has no further pages.
		if (type == 0) {
			if (likeNumNew == 0) {
				mLvList.addFooterView(foot);
			}
			show(INTERACTION_LIKE);
		} else {
			if (replyNumNew == 0) {
				mLvList.addFooterView(foot);
			}
			show(INTERACTION_COMMENT);
		}

	}

	/**
	 * 接受申请跳转过来的界面参数，点赞跳转为0，评论跳转为1.
	 */
	public int type;

	/**
	 * Both radio buttons share this listener; each click reloads the chosen tab from the start
	 * rather than reusing its cached list.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.interaction_like:
				show(INTERACTION_LIKE);
				break;
			case R.id.interaction_comment:
				show(INTERACTION_COMMENT);
				break;
			}
		}
	};
	
	/**
	 * Loads the next page of read replies, using the last loaded reply's notice id as the lessThan
	 * cursor. For example, if ten replies end with notice id "57", the request carries "57".
	 */
	View.OnClickListener moreClickReply = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				RESET = false;
				String min_id =  getSmallIDReply(mReplyList);
		    	new GetCommentListRead(min_id).execute();
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			
		}
	};
	
	/**
	 * Same paging as moreClickReply, applied to the like list.
	 */
	View.OnClickListener moreClickLike = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				RESET = false;
				String min_id =  getSmallIDLike(mLikeList);
		    	new GetLikeListRead(min_id).execute();
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			
		}
	};

	/**
	 * Clears both tab backgrounds, then highlights only the chosen one, and sets up paged or
	 * unpaged loading for that tab.
	 */
	private void show(String type) {
		mRbLike.setBackgroundDrawable(null);
		mRbComment.setBackgroundDrawable(null);
		if (type.equalsIgnoreCase(INTERACTION_LIKE)) {
			mRbLike.setBackgroundResource(R.drawable.interaction_like);

			if (likeNumNew == 0) {

				RESET = true;
				// Removing before adding keeps exactly one footer, whether or not initView or an
				// earlier switch already added it.
				mLvList.removeFooterView(foot);
				mLvList.addFooterView(foot);
				// The footer button is shared, so its handler is swapped to the like pager here.
				moreBtn.setOnClickListener(moreClickLike);
				// Pull-to-refresh sets RESET and restarts from cursor "0", which discards earlier
				// pages.
				mLvList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						RESET = true;
						String min_id = "0";
						new GetLikeListRead(min_id).execute();
					}
				});
				String min_id = "0";
				new GetLikeListRead(min_id).execute();
			} else {
				// Unread mode has no paging, so the footer and the refresh listener are both taken
				// away.
				mLvList.removeFooterView(foot);
				mLvList.setOnRefreshListener(null);
				new GetLikeList().execute();
			}

		} else if (type.equalsIgnoreCase(INTERACTION_COMMENT)) {
			mRbComment.setBackgroundResource(R.drawable.interaction_comment);

			if (replyNumNew == 0) {
				RESET = true;
				mLvList.removeFooterView(foot);
				mLvList.addFooterView(foot);
				// Swaps the shared footer button to the reply pager.
				moreBtn.setOnClickListener(moreClickReply);
				mLvList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						RESET = true;
						String min_id = "0";
						new GetCommentListRead(min_id).execute();
					}
				});
				String min_id = "0";
				new GetCommentListRead(min_id).execute();
			} else {
				mLvList.removeFooterView(foot);
				mLvList.setOnRefreshListener(null);
				new GetCommentList().execute();
			}

		}
	}
	
	/**
	 * Returns "0" for a null or empty list, which is the same cursor a first page uses. Otherwise
	 * it returns the last item's notice id.
	 */
	private String getSmallIDLike(List<SrMessage> likeList) {
		if (likeList == null || likeList.size() == 0)
			return "0";
		else
			return likeList.get(likeList.size() - 1).getNoticeId();
	}

	private String getSmallIDReply(List<SrReplyMessage> replyList) {
		if (replyList == null || replyList.size() == 0)
			return "0";
		else
			return replyList.get(replyList.size() - 1).getNoticeId();
	}

	/**
	 * Background fetch of up to FETCH_NUMBER read replies below the lessThan cursor. It shows the
	 * footer spinner while it runs.
	 */
	private class GetCommentListRead extends AsyncTask<Void, Void, List<SrReplyMessage>> {
		
		String lessThan;

		public GetCommentListRead(String lessThan) {
			super();
			this.lessThan = lessThan;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressFoot.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<SrReplyMessage> doInBackground(Void... params) {
			// Stays null if the fetch throws, and onPostExecute then leaves the list and the
			// footer button as they were.
			List<SrReplyMessage> result = null;
			try {
				result = MsgDataCenter.getMessageReplyListRead(userId, FETCH_NUMBER, lessThan);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<SrReplyMessage> result) {
			super.onPostExecute(result);
			mProgressFoot.setVisibility(View.GONE);
			// Called even when the load was not started by a pull, so that any refresh header
			// shown is closed.
			mLvList.onRefreshComplete();
			if (result != null) {
				if (RESET) {
					mReplyList = result;
				} else {
					if (mReplyList == null) {
						mReplyList = result;
					} else {
						// Appends into the list object already given to the adapter, so later
						// pages change the rows it shows.
						mReplyList.addAll(result);
					}
				}
				

				mLikeCommentAdapter.setLike(false);
				mLikeCommentAdapter.setReplyList(mReplyList);
				// The item listener is swapped together with the adapter mode, so taps cast rows
				// to the matching bean type.
				mLvList.setOnItemClickListener(itemClickReply);
				mLikeCommentAdapter.notifyDataSetChanged();

				// Example with FETCH_NUMBER 10: a page of 7 disables the button and shows the "no
				// more" text. A full page of 10 keeps it active, so when exactly 10 remained, the
				// next click returns fewer and disables it then.
				if (result.size() < FETCH_NUMBER) {
					moreBtn.setText(getString(R.string.bottom_more_no));
					moreBtn.setClickable(false);
				} else {
					moreBtn.setText(getString(R.string.bottom_more));
					moreBtn.setClickable(true);
				}
			}
		}
	}

	/**
	 * Unpaged load of replies for unread mode. It uses the main progress bar because this mode has
	 * no footer.
	 */
	private class GetCommentList extends AsyncTask<Void, Void, List<SrReplyMessage>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<SrReplyMessage> doInBackground(Void... params) {
			List<SrReplyMessage> result = null;
			try {
				result = MsgDataCenter.getMessageReplyList(userId);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<SrReplyMessage> result) {
			super.onPostExecute(result);
			mProgress.setVisibility(View.GONE);
			mLvList.onRefreshComplete();
			
			mLikeCommentAdapter.setLike(false);
			// The result is handed over as is, including null when the fetch threw.
			mLikeCommentAdapter.setReplyList(result);
			mLvList.setOnItemClickListener(itemClickReply);
			mLikeCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Like-list counterpart of GetCommentListRead, with the same cursor, RESET and page-size
	 * rules.
	 */
	private class GetLikeListRead extends AsyncTask<Void, Void, List<SrMessage>> {
		
		private String lessThan;
		
		public GetLikeListRead(String lessThan) {
			super();
			this.lessThan = lessThan;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressFoot.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<SrMessage> doInBackground(Void... params) {
			List<SrMessage> result = null;
			try {
				result = MsgDataCenter.getMyLikedMessageListRead(userId, FETCH_NUMBER,lessThan);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<SrMessage> result) {
			super.onPostExecute(result);
			mProgressFoot.setVisibility(View.GONE);
			mLvList.onRefreshComplete();
			if (result != null) {
				if (RESET) {
					mLikeList = result;
				} else {
					if (mLikeList == null) {
						mLikeList = result;
					} else {
						mLikeList.addAll(result);
					}
				}
				

				mLikeCommentAdapter.setLike(true);
				// Like pages are stored in mLikeList and reply pages in mReplyList, so each tab
				// keeps its own paged cache.
				mLikeCommentAdapter.setMessagelist(mLikeList);
				mLvList.setOnItemClickListener(itemClickLike);
				mLikeCommentAdapter.notifyDataSetChanged();
				
				if (result.size() < FETCH_NUMBER) {
					moreBtn.setText(getString(R.string.bottom_more_no));
					moreBtn.setClickable(false);
				} else {
					moreBtn.setText(getString(R.string.bottom_more));
					moreBtn.setClickable(true);
				}
			}
			
		}
		
	}
	
	/**
	 * Unpaged load of likes for unread mode, mirroring GetCommentList.
	 */
	private class GetLikeList extends AsyncTask<Void, Void, List<SrMessage>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<SrMessage> doInBackground(Void... params) {
			List<SrMessage> result = null;
			try {
				result = MsgDataCenter.getMyLikedMessageList(userId);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<SrMessage> result) {
			super.onPostExecute(result);
			mProgress.setVisibility(View.GONE);
			mLvList.onRefreshComplete();
			
			mLikeCommentAdapter.setLike(true);
			mLikeCommentAdapter.setMessagelist(result);
			mLvList.setOnItemClickListener(itemClickLike);
			mLikeCommentAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Opens the detail screen by message id, and only when the reply carries a non-empty id;
	 * otherwise the tap does nothing.
	 */
	AdapterView.OnItemClickListener itemClickReply = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Any failure, including a row that is not a reply, is logged rather than thrown.
				SrReplyMessage reply = (SrReplyMessage) parent.getItemAtPosition(position);
				if(reply!=null&&StringKit.isNotEmpty(reply.getMessageId())){
					Intent intent = new Intent(RecentInteractionActivity.this, ItemDetailActivity.class);
					intent.putExtra("com.icitymobile.szrb.message_id", reply.getMessageId());
					startActivity(intent);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}

	};
	
	/**
	 * Passes the whole message as a Serializable under "srmessage", not just its id. Unlike the
	 * reply handler, it has no null check.
	 */
	AdapterView.OnItemClickListener itemClickLike = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				SrMessage message = (SrMessage) parent.getItemAtPosition(position);
				Intent intent = new Intent(RecentInteractionActivity.this, ItemDetailActivity.class);
				Bundle bundle = new Bundle();
	            bundle.putSerializable("srmessage", message); 
	            intent.putExtras(bundle);
	            startActivity(intent);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
		
	};

}
