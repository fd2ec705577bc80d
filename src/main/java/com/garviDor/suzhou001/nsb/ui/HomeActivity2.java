/*
 * Shows a two-column staggered feed of messages, with a scrolling banner of pinned alerts above
 * it. onCreate, onResume, the refresh button and the scroll listeners all load through
 * showTimeLine. It starts a TimeLineTask that fetches a page in the background and splits the
 * messages by their position flag into left and right. It estimates each card's pixel height with
 * countHeight and trims the taller column so the running totals allLeft and allRight stay close,
 * then replaces or extends the adapter lists. The two ListView scroll listeners keep the columns
 * aligned and ask for the next page when either column reaches its end.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.adapter.PopWindowAdapter;
import com.garviDor.suzhou001.nsb.adapter.StaggeredAdapter;
import com.garviDor.suzhou001.nsb.bean.MessageUpdateInfo;
import com.garviDor.suzhou001.nsb.bean.PopItem;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.nsb.view.MarqueeTextView;
import com.garviDor.suzhou001.ui.MainActivity;
import com.garviDor.suzhou001.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeActivity2 extends Activity {

	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Set in onCreate and returned by getInstance; it holds whichever instance was created last.
	 */
	private static HomeActivity2 mInstance;

	private ImageButton mPublishBtn;

	private View mRefreshBtn;

	private List<SrMessage> mSrMessage;

	/**
	 * 类型条目布局
	 */
	private LinearLayout mLlGroup;

	/**
	 * 分类显示条目布局
	 */
	private TextView mTvText;

	private ProgressBar mMoreProgress;

	/** 分类条目 */
	private String[] title = { "全部", "苏报采编", "网友原创" };

	private PopupWindow mPopupWindow;

	private ListView mLvPopupList;

	private List<PopItem> mPopItem;

	private PopWindowAdapter mPopAdapter;

	/**
	 * Request code for LoginActivity; onActivityResult matches it to re-read the stored user id
	 * after a successful login.
	 */
	private static final int REQUEST_LOGIN = 200;

	/** 用户ID */

	private String userId;

	/**
	 * 每次获取最新信息条数
	 */
	private static final int FETCH_COUNT = 10;

	/**
	 * Set to true by GetMessageUpdateInfo when the server's editor or customer value differs from
	 * the one stored in preferences.
	 */
	private boolean isEditorUpdate = false, isCustomerUpdate = false;

	private MarqueeTextView marqueeTextView;
	private ImageButton topMessageCancel;
	private LinearLayout topMessageLayout;

	float last_y = 0, now_y = 0;

	private List<SrMessage> mSrMessageAll;

	private boolean mBusy;

	/**
	 * Full screen width minus 24dp of margins; countHeight halves it to get the width of one
	 * column's image.
	 */
	private int displayWidth;

	/**
	 * Fixed part of every card's estimated height, in pixels, added by countHeight to the image
	 * and text heights.
	 */
	private int otherHight;

	/**
	 * When true, the next TimeLineTask result replaces both column lists and scrolls them to the
	 * top instead of appending; refresh sets it, scroll-triggered loads clear it.
	 */
	private boolean RESET = false;

	/**
	 * Cleared when a fetched page has fewer than 20 messages, which stops the scroll listeners
	 * from requesting more pages.
	 */
	private boolean HAS_MORE = true;

	private List<SrMessage> mSrMessageLeft;

	private List<SrMessage> mSrMessageRight;

	/**
	 * Running estimated pixel height of all cards accepted into the left column; TimeLineTask
	 * compares it with allRight to decide how many new cards each column takes.
	 */
	private long allLeft = 0;

	private long allRight = 0;

	private LinearLayout allLayout;

	StaggeredAdapter adapter;
	private ListView mListViewLeft;
	private ListView mListViewRight;
	StaggeredAdapter adapterLeft;
	StaggeredAdapter adapterRight;
	private LinearLayout layout;


	public static HomeActivity2 getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.activity_home2);
		initView();

		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 1080 px wide screen on which Utils.dip2px turns 24dp into 72 px gives
		// 1008, so each column image is 504 px wide.
		displayWidth = display.getWidth() - Utils.dip2px(HomeActivity2.this, 24);

		// 28 px plus 75dp converted to pixels by Utils.dip2px.
		otherHight = 28 + Utils.dip2px(HomeActivity2.this, 25 + 50);

		// 获取置顶消息
		new GetTopMessageList().execute();

		// The "0" arguments make showTimeLine zero both height totals; getSmallID returns the same
		// value for an empty list.
		showTimeLine("0", "0");

	}

	private void initView() {

		// Borrows the refresh button and progress bar from MainActivity, so MainActivity's
		// instance must already exist when this activity is created.
		mRefreshBtn = MainActivity.getInstance().getRefreshBtn();
		mRefreshBtn.setOnClickListener(onClick);

		mPublishBtn = (ImageButton) this.findViewById(R.id.main_publish);
		mPublishBtn.setOnClickListener(onClick);

		topMessageLayout = (LinearLayout) this.findViewById(R.id.main_head_layout);
		marqueeTextView = (MarqueeTextView) this.findViewById(R.id.main_head_textview);
		topMessageCancel = (ImageButton) this.findViewById(R.id.head_textview_cancel);
		topMessageCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topMessageLayout.setVisibility(View.GONE);
			}
		});
		// 分类点击按钮
		mLlGroup = (LinearLayout) this.findViewById(R.id.main_group);
		mTvText = (TextView) this.findViewById(R.id.main_text);
		mMoreProgress = MainActivity.getInstance().getMoreProgress();

		allLayout = (LinearLayout) this.findViewById(R.id.all_layout);

		adapterLeft = new StaggeredAdapter(HomeActivity2.this);
		adapterRight = new StaggeredAdapter(HomeActivity2.this);
		mListViewLeft = (ListView) this.findViewById(R.id.list_left);
		mListViewRight = (ListView) this.findViewById(R.id.list_right);
		mListViewLeft.setSelector(R.drawable.transparent);
		mListViewRight.setSelector(R.drawable.transparent);

		setListViewOnTouchAndScrollListener(mListViewLeft, mListViewRight);

		mListViewLeft.setAdapter(adapterLeft);
		mListViewRight.setAdapter(adapterRight);
		mListViewLeft.setOnItemClickListener(onItemClick);
		mListViewRight.setOnItemClickListener(onItemClick);

	}

	@Override
	protected void onResume() {
		super.onResume();
		userId = PreferenceKit.getString(this, "user_id");
		// Reloads only when the left column is still empty. On first launch this follows
		// onCreate's load, and showTimeLine cancels that earlier task.
		if (mSrMessageLeft == null || mSrMessageLeft.size() == 0) {
			allLeft = 0;
			allRight = 0;
			showTimeLine("0", "0");
		}
		// 获取置顶消息
		new GetTopMessageList().execute();
	}

	/************************** 网络操作 ********************************/
	/**
	 * 加载数据
	 * @param lessThanLeft 
	 * @param lessThanRight 
	 */
	private void showTimeLine(String lessThanLeft, String lessThanRight) {
		// Cancelling the running task means an older request cannot deliver its page after this
		// newer one, because AsyncTask skips onPostExecute for a cancelled task.
		if (mTimeLineTask != null) {
			mTimeLineTask.cancel(true);
		}
		// Only the left argument is checked: a "0" start means a fresh page, so both height totals
		// restart at zero.
		if(lessThanLeft.equalsIgnoreCase("0")){allLeft = 0;allRight=0;}
		mTimeLineTask = new TimeLineTask(FETCH_COUNT,lessThanLeft,lessThanRight);
		mTimeLineTask.execute();
	}

	TimeLineTask mTimeLineTask = null;

	class TimeLineTask extends AsyncTask<Void, Void, List<SrMessage>> {

		private int number;
		private String lessThanLeft;
		private String lessThanRight;

		public TimeLineTask(int number,String lessThanLeft, String lessThanRight) {
			this.number = number;
			this.lessThanLeft = lessThanLeft;
			this.lessThanRight = lessThanRight;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			mMoreProgress.setVisibility(View.VISIBLE);
			mRefreshBtn.setVisibility(View.INVISIBLE);
		}

		/**
		 * Exceptions are logged and yield null, and onPostExecute then leaves the lists, totals
		 * and HAS_MORE unchanged.
		 */
		protected List<SrMessage> doInBackground(Void... params) {
			List<SrMessage> result = null;
			try {
				result = MsgDataCenter.getMessageListNew(number,lessThanLeft,lessThanRight);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		protected void onPostExecute(List<SrMessage> result) {
			super.onPostExecute(result);

			mMoreProgress.setVisibility(View.GONE);
			mRefreshBtn.setVisibility(View.VISIBLE);
			if (null != result) {
				List<SrMessage> tempMessageLeft = new ArrayList<SrMessage>();
				List<SrMessage> tempMessageRight = new ArrayList<SrMessage>();
				List<SrMessage> finMessageLeft = new ArrayList<SrMessage>();
				List<SrMessage> finMessageRight = new ArrayList<SrMessage>();
				
				List<Integer> TopLeft = new ArrayList<Integer>();
				List<Integer> TopRight = new ArrayList<Integer>();
				
				// Each message is sent to the left column when its position is 0 and to the right
				// otherwise, and its estimated height is added to a tentative total for that
				// column.
				long allLeftThis = allLeft;
				long allRightThis = allRight;
				for(int i = 0 ; i < result.size() ; i++){
					SrMessage msg = result.get(i);
					if(msg.getPosition() == 0){
						tempMessageLeft.add(msg);
						int top = countHeight(msg);
						TopLeft.add(top);
						allLeftThis += top;
					}else{
						tempMessageRight.add(msg);
						int top = countHeight(msg);
						TopRight.add(top);
						allRightThis += top;
					}
				}
				// The shorter column keeps its whole batch. The taller one takes cards only until
				// its total passes the shorter column's new total; the card that crosses is kept
				// and the rest of that batch is dropped. Example from zero: left heights 300, 500,
				// 400, 200 and right 700. Right keeps all (allRight = 700). Left keeps 300 and 500
				// (800 > 700, break), so allLeft = 800.
				if(allLeftThis > allRightThis){
					finMessageRight = tempMessageRight;
					allRight = allRightThis;
					long allLeftNow = allLeft;
					for(int i = 0 ; i < tempMessageLeft.size() ; i++){

						finMessageLeft.add(tempMessageLeft.get(i));
						allLeftNow += TopLeft.get(i);
						if(allLeftNow > allRightThis){
							break;
						}
					}
					allLeft = allLeftNow;

				}else if(allLeftThis == allRightThis){

					finMessageLeft = tempMessageLeft;
					finMessageRight = tempMessageRight;
					allLeft = allLeftThis;
					allRight = allRightThis;

				}else{
					finMessageLeft = tempMessageLeft;
					allLeft = allLeftThis;
					// With no left messages in the batch there is nothing to balance against, so
					// the right column takes its whole batch.
					if(finMessageLeft.size() > 0){
						long allRightNow = allRight;
						for(int i = 0 ; i < tempMessageRight.size() ; i++){
							finMessageRight.add(tempMessageRight.get(i));
							allRightNow += TopRight.get(i);
							if(allRightNow > allLeftThis){
								break;
							}
						}
						allRight = allRightNow;
					}else{
						finMessageRight = tempMessageRight;
						allRight = allRightThis;
					}
				}


				// A refresh replaces both lists. Otherwise the page is appended, and a null list
				// is simply taken over by the new batch.
				if(RESET){
					mSrMessageLeft = finMessageLeft;
					mSrMessageRight = finMessageRight;
				}else{
					if(mSrMessageLeft == null){
						mSrMessageLeft = finMessageLeft;
					}else{
						mSrMessageLeft.addAll(finMessageLeft);	
					}

					if(mSrMessageRight == null){
						mSrMessageRight = finMessageRight;
					}else{
						mSrMessageRight.addAll(finMessageRight);	
					}
				}

				adapterLeft.setSrMessageList(mSrMessageLeft);
				adapterLeft.notifyDataSetChanged();
				adapterRight.setSrMessageList(mSrMessageRight);
				adapterRight.notifyDataSetChanged();
				// After a refresh both columns jump back to their first row.
				if(RESET){
					mListViewLeft.setSelection(0);
					mListViewRight.setSelection(0);
				}
				// Uses the raw page size before trimming, so cards dropped by balancing do not
				// affect whether more pages are requested.
				if(result.size() < 20){
					HAS_MORE = false;
				}else{
					HAS_MORE = true;
				}
			}

		}

	}

	/************************** 事件响应 ********************************/
	/** 点击按钮 */
	View.OnClickListener onClick = new View.OnClickListener() {
		// Refresh resets the height totals and reloads from the start together with the pinned
		// alerts. Publish opens PublishActivity only when a user id is stored, and otherwise opens
		// login for a result.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_refresh:
				RESET = true;
				allLeft = 0;
				allRight = 0;
				// 下拉刷新数据
				showTimeLine("0", "0");
				// 获取置顶消息
				new GetTopMessageList().execute();

				break;
			case R.id.main_publish: {
				Intent intent = null;
				// userId is read from preferences in onResume and again after a successful login.
				if (StringKit.isNotEmpty(userId)) {
					intent = new Intent(HomeActivity2.this, PublishActivity.class);
					startActivity(intent);
				} else {
					// 去登陆
					intent = new Intent(HomeActivity2.this, LoginActivity.class);
					startActivityForResult(intent, REQUEST_LOGIN);
				}

				break;
			}
			default:
				break;
			}
		}
	};

	/** 点击事件 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Both columns share this listener; the item comes from whichever column's adapter
				// was tapped, and any failure in the cast or launch is only logged.
				SrMessage msg = (SrMessage) parent.getItemAtPosition(position);
				Intent intent = new Intent(HomeActivity2.this, ItemDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("srmessage", msg);
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}

		}
	};
	
	/**
	 * Opens PersonalInfoActivity when a user id is stored and otherwise opens the login screen,
	 * using the same login check as the publish button.
	 */
	public void onUserClick() {
		Intent intent = null;
		if (StringKit.isNotEmpty(userId)) {
			intent = new Intent(HomeActivity2.this, PersonalInfoActivity.class);
			startActivity(intent);
		} else {
			// 去登陆
			intent = new Intent(HomeActivity2.this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
		// Only a successful login result refreshes userId; a cancelled login leaves it as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_LOGIN:
				// 登陆返回
				userId = PreferenceKit.getString(this, "user_id");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Estimates a card's height as its scaled image height plus text lines plus otherHight.
	 * Example: icon 600x400 with displayWidth 1008 gives (504 * 400) / 600 = 336, and a
	 * 15-character digest adds 60. A zero icon dimension gives no image height, and a null digest
	 * gives no text height.
	 */
	private int countHeight(SrMessage msg) {
		int height = 0;
		int top = 0;
		int bitmapHeight = 0;
		int bitmapWidth = 0;
		bitmapWidth = msg.getIconX();
		bitmapHeight = msg.getIconY();
		if(bitmapHeight != 0 && bitmapWidth != 0){
			height = (displayWidth/2 * bitmapHeight)/bitmapWidth;
		}
		int wordheight = 0;
		//首先判断是否绑定是长文本还是短文本
		String text =  msg.getDigest();
		if(text != null){
			// Counts about 11 characters per line and 30 px per line, capped at 210 px for
			// anything longer than 66 characters.
			if(text.length() <= 11){
				wordheight = 30;
			}else if(text.length() > 11 && text.length() <= 11*2){
				wordheight = 60;
			}else if(text.length() > 11*2 && text.length() <= 11*3){
				wordheight = 90;
			}else if(text.length() > 11*3 && text.length() <= 11*4){
				wordheight = 120;
			}else if(text.length() > 11*4 && text.length() <= 11*5){
				wordheight = 150;
			}else if(text.length() > 11*5 && text.length() <= 11*6){
				wordheight = 180;
			}else{
				wordheight = 210;
			}
		}
		//总高度相加
		top = height + wordheight + otherHight;
		return top;
	}
	
	/**
	 * Compares the server's editor and customer values with those stored in preferences, where a
	 * missing entry is read as "-1". Each changed value is saved, and its matching flag is raised.
	 */
	class GetMessageUpdateInfo extends AsyncTask<Void, Void, MessageUpdateInfo> {

		private String userid;

		public GetMessageUpdateInfo(String userid) {
			this.userid = userid;
		}

		@Override
		protected MessageUpdateInfo doInBackground(Void... params) {
			MessageUpdateInfo result = null;
			try {
				result = MsgDataCenter.getMessageUpdateInfo(userid);
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
			return result;
		}

		protected void onPostExecute(MessageUpdateInfo result) {
			super.onPostExecute(result);
			if (null != result) {
				if (!PreferenceKit.getString(HomeActivity2.this, "editor", "-1").equals(result.getEditor())) {
					PreferenceKit.putString(HomeActivity2.this, "editor", result.getEditor());
					isEditorUpdate = true;
				}
				if (!PreferenceKit.getString(HomeActivity2.this, "customer", "-1").equals(result.getCustomer())) {
					PreferenceKit.putString(HomeActivity2.this, "customer", result.getCustomer());
					isCustomerUpdate = true;
				}
			}
		}
	}

	// 获取最新消息中置顶消息
	class GetTopMessageList extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> result = null;
			try {
				result = MsgDataCenter.getAlertMessages();
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		};

		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if (null == result || result.size() == 0) {
				topMessageLayout.setVisibility(View.GONE);
			} else {
				topMessageLayout.setVisibility(TextView.VISIBLE);
				// Builds one string that starts with the placeholder and puts full-width spaces
				// plus the placeholder between messages. For alerts A and B it gives placeholder,
				// A, spaces, placeholder, B.
				String texts = "ImgSpanAnd";
				String rexgString = "ImgSpanAnd";
				for (int i = 0; i < result.size(); i++) {
					if (i != result.size() - 1) {
						texts = texts + result.get(i) + "　　　" + rexgString;
					} else {
						texts = texts + result.get(i);
					}
				}

				// 消息之间用占位符分隔，占位符稍后替换为分隔图标
				SpannableStringBuilder builder = new SpannableStringBuilder(texts);
				String regexEmotion = rexgString;
				// The placeholder has no regex metacharacters, so the pattern matches it
				// literally.
				Pattern patternEmotion = Pattern.compile(regexEmotion);
				Matcher matcherEmotion = patternEmotion.matcher(texts);
				// 将占位符替换为分隔图标
				while (matcherEmotion.find()) {
					// Each placeholder occurrence is covered by an ImageSpan, so it shows as the
					// partition icon instead of its text.
					builder.setSpan(new ImageSpan(HomeActivity2.this, R.drawable.partition_logo), matcherEmotion.start(),
							matcherEmotion.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				marqueeTextView.setText(builder);

			}
		};

	}

	/**
	 * Couples two ListViews so that scrolling either one moves the other to the same first row and
	 * offset, and reaching the end of either one loads the next page.
	 */
	public void setListViewOnTouchAndScrollListener(final ListView listView1, final ListView listView2) {
		listView2.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Aligns and checks for the end only when scrolling stops or a touch scroll
				// begins, not on every fling frame.
				if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {

					View v2 = view.getChildAt(0);
					if (v2 != null && listView1.getChildAt(0) != null) {
						int top2 = v2.getTop();
						int top1 = listView1.getChildAt(0).getTop();
						int listV2 = view.getFirstVisiblePosition();
						if (top2 != top1) {
							listView1.setSelectionFromTop(listV2, top2);
						}
					}

					// Either column reaching its last item triggers an appending load, paged by
					// the id of the last message in each column.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							|| listView1.getLastVisiblePosition() == (listView1.getCount() - 1)) {
						// 当滑到尾部时
						if (HAS_MORE) {
							RESET = false;
							showTimeLine(getSmallID(mSrMessageLeft), getSmallID(mSrMessageRight));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				View v2 = view.getChildAt(0);
				if (v2 != null && listView1.getChildAt(0) != null) {
					int top2 = v2.getTop();
					int top1 = listView1.getChildAt(0).getTop();
					// Realigns only when the two first rows' tops differ by 7 px or more, so small
					// offsets between the columns are tolerated while the right list scrolls.
					if (((top1 - 7) >= top2) || top2 >= (top1 + 7)) {
						listView1.setSelectionFromTop(firstVisibleItem, top2);
						listView2.setSelectionFromTop(firstVisibleItem, top2);
					}
				}
			}

		});

		listView1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {

					View v1 = view.getChildAt(0);
					if (v1 != null && listView2.getChildAt(0) != null) {
						int top1 = v1.getTop();
						int top2 = listView2.getChildAt(0).getTop();
						int listV1 = view.getFirstVisiblePosition();
						if (top1 != top2) {
							listView1.setSelectionFromTop(listV1, top1);
							listView2.setSelectionFromTop(listV1, top1);
						}
					}
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							|| listView2.getLastVisiblePosition() == (listView2.getCount() - 1)) {
						// 当滑到尾部时
						if (HAS_MORE) {
							RESET = false;
							showTimeLine(getSmallID(mSrMessageLeft), getSmallID(mSrMessageRight));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				View v1 = view.getChildAt(0);
				if (v1 != null) {
					int top1 = v1.getTop();
					// Scrolling the left list always forces both lists to its first visible row
					// and offset, with no tolerance.
					listView1.setSelectionFromTop(firstVisibleItem, top1);
					listView2.setSelectionFromTop(firstVisibleItem, top1);
				}
			}
		});
	}

	/**
	 * 获取结尾id
	 * 
	 * @param srMessageList
	 * @return
	 */
	private String getSmallID(List<SrMessage> srMessageList) {
		// Returns the id of the list's last message, or "0" for a null or empty list; as the left
		// argument, that "0" makes showTimeLine restart the height totals.
		if (srMessageList != null && srMessageList.size() != 0) {
			SrMessage srMessage = (SrMessage) srMessageList.get(srMessageList.size() - 1);
			return srMessage.getId();

		}
		return "0";
	}
}
